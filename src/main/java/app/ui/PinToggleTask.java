/*
 * Flips a conversation's pin state by posting {"pinned": !pinned} through
 * ProjectManager.postNavigation for the stored conversation id and position; pinned is the state
 * before the toggle, so true sends false.
 */
package app.ui;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class PinToggleTask implements Q0.a_2 {
    public final String conversationId;
    public final int position;
    public final boolean pinned;
    public final ProjectManager store;

    public PinToggleTask(boolean pinned, ProjectManager store, String conversationId, int position) {
        this.pinned = pinned;
        this.store = store;
        this.conversationId = conversationId;
        this.position = position;
    }

    @Override
    public final Object b() {
        try {
            // Since the fields are final, running the same task twice sends the same value both
            // times rather than flipping back.
            JSONObject body = new JSONObject().put("pinned", !this.pinned);
            Intrinsics.checkNotNullExpressionValue(body, "put(...)");
            ProjectManager.postNavigation(this.store, this.conversationId, this.position, body, null);
            return D0.i_2.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through b unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
