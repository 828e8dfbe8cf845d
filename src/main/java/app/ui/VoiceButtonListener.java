/*
 * Handles two voice composer buttons by kind: kind 0 switches between text and voice input, and
 * any other kind only shows a hint on a tap. Kind 0 first stops any active recording without
 * sending it and resets the press gesture.
 */
package app.ui;

import android.view.View;

public final class VoiceButtonListener implements View.OnClickListener {
    public final int kind;
    public final VoiceComposer owner;

    public VoiceButtonListener(VoiceComposer composer, int i) {
        this.kind = i;
        this.owner = composer;
    }

    public void onClick(View it) {
        switch (this.kind) {
            case 0: {
                VoiceRecorder recorder = this.owner.captureController;
                if (recorder.isActive()) {
                    // Clearing the pressed and moved flags keeps a held press from carrying over
                    // into the interrupted recording.
                    SwipeTracker gesture = this.owner.pressGesture;
                    if (gesture.pressed) {
                        gesture.pressed = false;
                        gesture.moved = false;
                    }
                    recorder.interruptIfActive("录音已中断，未自动发送。");
                }
                this.owner.textInputMode = !this.owner.textInputMode;
                this.owner.refreshToggle();
                return;
            }
            default: {
                // a plain tap only explains the press-and-hold gesture
                if (!this.owner.captureController.isCapturing() && this.owner.pendingDraft == null) {
                    // `fillOnly` picks the hint that describes filling the current question
                    // instead of sending.
                    String hint = this.owner.fillOnly
                            ? "按住说话，松手填入当前题；向上滑动可取消。"
                            : "按住说话，松手发送；向上滑动可取消。";
                    this.owner.toaster.invoke(hint);
                }
                return;
            }
        }
    }
}
