/*
 * Deferred work for the chat activity, with the behaviour picked by the constructor that built it.
 * Mode 0 scrolls a question heading into view and announces its number; mode 1 resets the audio
 * capture state. Both modes first compare the captured screenId with the activity's destroyCount
 * and do nothing once the two differ. This keeps a task queued for an earlier screen from touching
 * the current one.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;

public final class QuestionFocusTask implements Runnable {

    public final int mode;
    public final JSONObject question;
    public final MainActivity activity;
    public final int number;
    public final int screenId;

    /**
     * Passing the number before the question selects mode 1; the next constructor, which takes the
     * question first, selects mode 0.
     */
    public QuestionFocusTask(int i, MainActivity mainActivity, int i2, JSONObject jSONObject) {
        this.mode = 1;
        this.screenId = i;
        this.activity = mainActivity;
        this.number = i2;
        this.question = jSONObject;
    }

    public QuestionFocusTask(int i, MainActivity mainActivity, JSONObject jSONObject, int i2) {
        this.mode = 0;
        this.screenId = i;
        this.activity = mainActivity;
        this.question = jSONObject;
        this.number = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i = mainActivity.destroyCount;
                if (this.screenId == i && Checks.areEqual(mainActivity.currentScreen, "chat")) {
                    View view = mainActivity.messageList;
                    if (view == null) {
                        Checks.fail("list");
                        throw null;
                    }
                    // The heading is found by the tag "question-heading:" plus the question's id,
                    // or an empty id when it has none. If no view carries that tag, nothing
                    // happens.
                    View findViewWithTag = view.findViewWithTag("question-heading:".concat(AssistantUtils.optStringOrEmpty("id", this.question)));
                    if (findViewWithTag != null) {
                        // Passing true asks for an immediate scroll rather than an animated one.
                        findViewWithTag.requestRectangleOnScreen(new Rect(0, 0, findViewWithTag.getWidth(), findViewWithTag.getHeight()), true);
                        findViewWithTag.announceForAccessibility("请回答第 " + this.number + " 个问题");
                        return;
                    }
                    return;
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                int i2 = mainActivity2.destroyCount;
                // Mode 1 also requires the capture count to still equal number and capture to be
                // off, so a newer capture session makes this task a no-op.
                if (this.screenId != i2 || this.number != mainActivity2.audioCapture.count || mainActivity2.audioCapture.enabled) {
                    return;
                }
                mainActivity2.draftSaved = false;
                mainActivity2.autoScroll = true;
                if (this.question != null) {
                    mainActivity2.audioCapture.reset();
                    return;
                }
                return;
        }
    }
}
