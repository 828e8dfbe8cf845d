/*
 * Adapts one-argument callbacks to a VoiceComposer, with kind picking the event: 0 starts
 * recording with a float, 1 tracks a move, 2 ends or cancels the press, and any other kind applies
 * a new draft state object. Ending the press yields SEND or CANCEL and finishes the recorder with
 * that action. A state update while unlocked cancels the gesture and may queue a send.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenEventHandler implements Q0.l_2 {
    public final int kind;
    public final VoiceComposer controller;

    public ScreenEventHandler(VoiceComposer voiceComposer, int i) {
        this.kind = i;
        this.controller = voiceComposer;
    }

    @Override
    public final Object f(Object obj) {
        SendAction sendAction;
        boolean z;
        switch (this.kind) {
            case 0:
                // The Float is passed through, and startRecording's result is returned to the
                // caller.
                float floatValue = ((Float) obj).floatValue();
                int i = MainActivity.INITIAL_STATE;
                return this.controller.startRecording(floatValue);
            case 1:
                float floatValue2 = ((Float) obj).floatValue();
                int i2 = MainActivity.INITIAL_STATE;
                this.controller.trackMove(floatValue2);
                return D0.i_2.a;
            case 2:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                int i3 = MainActivity.INITIAL_STATE;
                VoiceComposer voiceComposer = this.controller;
                SwipeTracker swipeTracker = voiceComposer.pressGesture;
                SendAction sendAction2 = SendAction.SEND;
                // true forces a cancel through the tracker; false is a normal release, giving SEND
                // if the press never moved, CANCEL if it did, and no action when no press was
                // active.
                if (booleanValue) {
                    sendAction = swipeTracker.cancel();
                } else {
                    if (swipeTracker.pressed) {
                        swipeTracker.pressed = false;
                        if (swipeTracker.moved) {
                            sendAction = SendAction.CANCEL;
                        } else {
                            sendAction = SendAction.SEND;
                        }
                    } else {
                        sendAction = null;
                    }
                }
                // With no action, releasedToSend and the recorder are left untouched.
                if (sendAction != null) {
                    VoiceRecorder voiceRecorder = voiceComposer.captureController;
                    if (sendAction == sendAction2) {
                        String str = voiceRecorder.filePath;
                        if (str != null) {
                            // Only a SEND with a known recording file logs the RELEASED step.
                            RequestStageTracker.shared.trackRequest(str, RecordingStep.RELEASED);
                        }
                    }
                    if (sendAction == sendAction2) {
                        z = true;
                    } else {
                        z = false;
                    }
                    // releasedToSend is set to true exactly when the action is SEND, and false
                    // otherwise.
                    voiceComposer.releasedToSend = z;
                    if (z) {
                        // On SEND the current draft snapshot, if any, goes to listConsumer and the
                        // busy flag is raised before the recorder finishes.
                        JSONObject state = voiceComposer.draft.snapshot();
                        if (state != null) {
                            voiceComposer.listConsumer.f(state);
                        }
                        voiceComposer.busySetter.f(Boolean.TRUE);
                    }
                    voiceRecorder.finish(sendAction, "");
                }
                return D0.i_2.a;
            default:
                boolean z2 = false;
                JSONObject jSONObject = (JSONObject) obj;
                VoiceComposer voiceComposer2 = this.controller;
                // While locked, state updates are ignored completely.
                if (!voiceComposer2.locked) {
                    voiceComposer2.pressGesture.cancel();
                    voiceComposer2.releasedToSend = false;
                    // A null argument falls back to the current draft snapshot.
                    voiceComposer2.pendingDraft = jSONObject == null ? voiceComposer2.draft.snapshot() : jSONObject;
                    voiceComposer2.refreshUi();
                    String str2;
                    if (jSONObject != null) {
                        str2 = AssistantUtils.optStringOrEmpty("phase", jSONObject);
                    } else {
                        str2 = null;
                    }
                    // A send is queued only for phase ready with release_authorized true; a null
                    // argument gives a null phase, so the && stops before optBoolean would run on
                    // null.
                    if (Intrinsics.areEqual(str2, "ready") && jSONObject.optBoolean("release_authorized")) {
                        z2 = true;
                    }
                    if (z2) {
                        voiceComposer2.enqueueSend(jSONObject, false);
                    }
                }
                return D0.i_2.a;
        }
    }
}
