/*
 * Runs when an image viewer closes. It clears the activity's `progressDialog` only if that field
 * still holds this exact dialog. Then, if the activity generation and the chat screen still match
 * and the activity is alive, it calls `scrollToMessage` for the stored target.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ChatCloseAction implements Q0.a_2 {
    public final MainActivity activity;
    public final ImageViewerDialog expected;
    public final int sessionId;
    public final String target;
    public final int flag;

    public ChatCloseAction(
            MainActivity activity,
            ImageViewerDialog expected,
            int sessionId,
            String target,
            int flag
    ) {
        this.activity = activity;
        this.expected = expected;
        this.sessionId = sessionId;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object b() {
        MainActivity activity = this.activity;
        // This is a reference comparison, so a newer dialog stored since this one opened is left
        // in place.
        if(activity.progressDialog == expected) {
            activity.progressDialog = null;
            // A `destroyCount` that differs from the `sessionId` captured at creation marks this
            // callback as stale, so it does nothing.
            if(activity.destroyCount == sessionId && Intrinsics.areEqual(activity.currentScreen, "chat")) {
                if(!activity.isFinishing() && !activity.isDestroyed()) {
                    MainActivity.scrollToMessage(activity, target, flag, false, 60);
                }
            }
        }
        return D0.i_2.a;
    }
}
