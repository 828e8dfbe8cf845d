/*
 * Handles taps for several views, with which choosing the behavior and five untyped slots plus a
 * widget holding its context. Kind 0 retries an image load or, once an image is loaded, runs an
 * action. Kind 1 marks the phone step skipped in the sign-in draft, and kind 5 runs an action.
 * Every other kind starts a share-members job from a dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareMembersActivity;

import java.io.Serializable;
import java.util.LinkedHashSet;

import app.functions.Action0;
import app.runtime.BooleanHolder;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Each branch casts the slots to the types its kind expects, so a mismatched constructor call
     * fails only at click time with a ClassCastException.
     */
    public final int which;
    public final Object first;
    public final Object second;
    public final Object third;
    public final KeyEvent.Callback widget;
    public final Object fourth;
    public final Object fifth;

    public ClickHandler(LoginDraft loginDraft, MainActivity mainActivity, NativeSourceRequest nativeSourceRequest, TextView textView, PhoneLoginState phoneLoginState, Button button) {
        this.which = 1;
        this.first = loginDraft;
        this.second = mainActivity;
        this.third = nativeSourceRequest;
        this.widget = textView;
        this.fourth = phoneLoginState;
        this.fifth = button;
    }

    /**
     * Slot order differs from argument order: the callback goes to widget, obj2 to third, str to
     * fourth and obj3 to fifth.
     */
    public ClickHandler(Serializable serializable, Object obj, KeyEvent.Callback callback, Object obj2, String str, Object obj3, int i) {
        this.which = i;
        this.first = serializable;
        this.second = obj;
        this.widget = callback;
        this.third = obj2;
        this.fourth = str;
        this.fifth = obj3;
    }

    /** Kind 5 runs the action (InviteJoinDialog's buttons). */
    public ClickHandler(Q0.a_2 action, int i) {
        this(null, action, null, null, null, null, i);
    }

    @Override
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                // The flag is set by the TaskContinuation of kind 1 started below; once it is
                // true, the tap runs the action in second instead of loading again.
                BooleanHolder booleanRef = (BooleanHolder) this.first;
                if (booleanRef.value) {
                    ((Action0) this.second).call();
                    return;
                }
                TextView textView = (TextView) this.widget;
                ImageLoadAction imageLoader = (ImageLoadAction) this.third;
                ImageView imageView = (ImageView) this.fifth;
                textView.setText("正在加载图片…");
                // The continuation gets the same flag, image view and status text, so the next tap
                // sees whether this load produced a bitmap.
                TaskContinuation continuation = new TaskContinuation(booleanRef, imageView, textView, 1);
                imageLoader.e((String) this.fourth, continuation);
                return;
            case 1:
                int i = MainActivity.INITIAL_STATE;
                LoginDraft loginDraft = (LoginDraft) this.first;
                // The flag is set first so that refreshThrottled and applyBindingHint both see the
                // phone step as skipped.
                loginDraft.phoneSkipped = true;
                ((MainActivity) this.second).refreshThrottled((NativeSourceRequest) this.third, loginDraft);
                MainActivity.applyBindingHint((TextView) this.widget, (PhoneLoginState) this.fourth, loginDraft, (Button) this.fifth);
                return;
            case 5:
                ((Q0.a_2) this.second).b();
                return;
            default:
                int defaultIndex = ShareMembersActivity.defaultIndex;
                LinkedHashSet linkedHashSet = (LinkedHashSet) this.first;
                // An empty selection makes the tap do nothing; otherwise the positive button (-1)
                // is disabled before the job is queued on the activity's executor, so further taps
                // cannot queue a second job.
                if (!linkedHashSet.isEmpty()) {
                    AlertDialog dialog = (AlertDialog) this.second;
                    dialog.getButton(-1).setEnabled(false);
                    ShareMembersActivity shareMembersActivity = (ShareMembersActivity) this.widget;
                    shareMembersActivity.executor.execute(new BackgroundJob((ConversationRepository) this.third, (LedgerScope) this.fifth, dialog, shareMembersActivity, (String) this.fourth, linkedHashSet));
                }
                return;
        }
    }
}
