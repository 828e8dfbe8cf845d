/*
 * Runs one of two deferred jobs for the main activity, picked by which constructor built it. Kind
 * 0 hands an activity result to the attachment picker, turns any throwable into a Failed result,
 * and posts the outcome with its callback id back through the activity's main handler. Kind 1
 * saves a question choice only if the activity still matches the captured state: the same pending
 * count, the chat screen, the same workspace, some messages, and a current question whose
 * hashVersion equals the captured question's.
 */
package app.ui;

import android.content.Intent;

import com.dorvovel.mobile.MainActivity;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

import results.Failed;

/**
 * kind 0 holds an Intent in payload and a callback id in data; kind 1 holds a LedgerScope in payload
 * and a question JSON in data.
 */
public final class ActivityResultTask implements Runnable {
    /**
     * Only the constructors set this: the LedgerScope constructor sets 1 and the Intent
     * constructor sets 0. run treats every value other than 0 as kind 1.
     */
    public final int kind;
    public final int code;
    public final MainActivity activity;
    public final Object payload;
    public final int resultCode;
    public final Object data;

    public ActivityResultTask(int code, MainActivity activity, LedgerScope payload, int resultCode, JSONObject data) {
        this.kind = 1;
        this.code = code;
        this.activity = activity;
        this.payload = payload;
        this.resultCode = resultCode;
        this.data = data;
    }

    public ActivityResultTask(MainActivity activity, int code, int resultCode, Intent data, String callbackId) {
        this.kind = 0;
        this.activity = activity;
        this.code = code;
        this.resultCode = resultCode;
        this.payload = data;
        this.data = callbackId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    MainActivity activity = this.activity;
                    int resultCode = this.resultCode;
                    Intent intent = (Intent) this.payload;
                    String id = (String) this.data;
                    int initialState = MainActivity.INITIAL_STATE;
                    Serializable result;
                    try {
                        AttachmentPicker picker = activity.attachmentPicker;
                        // handleResult gets the original request code, result code, Intent and
                        // callback id unchanged.
                        result = picker.handleResult(this.code, resultCode, intent, id);
                    } catch (Throwable t) {
                        // Every Throwable is caught, not only Exception, so the callback id is
                        // always posted with a result even when the picker fails.
                        result = new Failed(t);
                    }
                    // The result goes to the main handler rather than being handled here; the
                    // trailing 3 is passed to BackgroundAction as is.
                    activity.mainHandler.post(new BackgroundAction(activity, id, result, resultCode, 3));
                    return;
                }
            default:
                {
                    MainActivity activity = this.activity;
                    // code works as a snapshot of pendingCount. If the count has changed since
                    // this task was built, or the user left the chat or the workspace, the choice
                    // is dropped.
                    if (this.code == activity.pendingCount && Objects.equals(activity.currentScreen, "chat")
                            && Objects.equals(activity.currentWorkspace, (LedgerScope) this.payload) && activity.hasMessages()) {
                        JSONObject question = activity.currentQuestion;
                        if (question != null && Objects.equals(ApiRequests.hashVersion(question),
                                ApiRequests.hashVersion((JSONObject) this.data))) {
                            // resultCode is stored one-based, so a resultCode of 0 saves choice 1.
                            activity.saveQuestionChoice(this.resultCode + 1);
                        }
                    }
                    return;
                }
        }
    }
}
