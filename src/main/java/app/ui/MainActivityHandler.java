/*
 * Adapts calls on one-argument function objects to methods on a bound receiver, read from the base
 * class as b. The kind given at construction picks the target. Kinds 0 to 4 pass a login response
 * on. Kinds 5 to 11 act on MainActivity for errors, paused state, conversations, question pages
 * and messages. Any other kind feeds a voice capture state into a VoiceComposer, which updates its
 * waveform and UI. Every path returns the shared unit value.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityHandler extends R0.e_2 implements Q0.l_2 {
    public final int kind;

    /**
     * Arity, receiver, owner, name and signature go straight to the base class. Only kind decides
     * what f does.
     */
    public MainActivityHandler(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        super(arity, receiver, owner, name, signature);
        this.kind = kind;
    }

    /**
     * The name and signature strings only describe the call: kind 8 gives changeQuestionPage, 9
     * gives inform, and any other value gives openChat. f still dispatches on kind, so for example
     * kind 7 runs openConversation.
     */
    public MainActivityHandler(MainActivity mainActivity, int i) {
        super(1, mainActivity, MainActivity.class, i == 8 ? "changeQuestionPage" : i == 9 ? "inform" : "openChat", i == 8 ? "changeQuestionPage(I)V" : i == 9 ? "inform(Ljava/lang/String;)V" : "openChat(Ljava/lang/String;)V");
        this.kind = i;
    }

    @Override
    public final Object f(Object obj) {
        D0.i_2 unit = D0.i_2.a;
        // obj2 is the bound receiver. Each case casts it to the type that its target method
        // expects.
        Object obj2 = this.b;
        switch (this.kind) {
            // Kinds 0 to 4 all hand the JSON response to PhoneLoginView.handleResponse and differ
            // only in the bound instance.
            case 0:
                Intrinsics.checkNotNullParameter((JSONObject) obj, "p0");
                PhoneLoginView.handleResponse((PhoneLoginView) obj2, (JSONObject) obj);
                return unit;
            case 1:
                Intrinsics.checkNotNullParameter((JSONObject) obj, "p0");
                PhoneLoginView.handleResponse((PhoneLoginView) obj2, (JSONObject) obj);
                return unit;
            case 2:
                Intrinsics.checkNotNullParameter((JSONObject) obj, "p0");
                PhoneLoginView.handleResponse((PhoneLoginView) obj2, (JSONObject) obj);
                return unit;
            case 3:
                Intrinsics.checkNotNullParameter((JSONObject) obj, "p0");
                PhoneLoginView.handleResponse((PhoneLoginView) obj2, (JSONObject) obj);
                return unit;
            case 4:
                Intrinsics.checkNotNullParameter((JSONObject) obj, "p0");
                PhoneLoginView.handleResponse((PhoneLoginView) obj2, (JSONObject) obj);
                return unit;
            case 5: {
                Intrinsics.checkNotNullParameter((Exception) obj, "p0");
                int classInit = MainActivity.$r8$clinit;
                ((MainActivity) obj2).handleError((Exception) obj);
                return unit;
            }
            case 6:
                // Kinds 6, 10 and 11 all set the activity's paused state from the Boolean
                // argument. A null argument fails when it is unboxed.
                MainActivity.setPausedState((MainActivity) obj2, ((Boolean) obj).booleanValue());
                return unit;
            case 7: {
                // The conversation id is opened with false as the second argument.
                Intrinsics.checkNotNullParameter((String) obj, "p0");
                int classInit = MainActivity.$r8$clinit;
                ((MainActivity) obj2).openConversation((String) obj, false);
                return unit;
            }
            case 8: {
                // Any Number is accepted and truncated to an int, so 2.9 becomes page 2.
                int page = ((Number) obj).intValue();
                int classInit = MainActivity.$r8$clinit;
                ((MainActivity) obj2).changeQuestionPage(page);
                return unit;
            }
            case 9: {
                Intrinsics.checkNotNullParameter((String) obj, "p0");
                int classInit = MainActivity.$r8$clinit;
                ((MainActivity) obj2).inform((String) obj);
                return unit;
            }
            case 10:
                MainActivity.setPausedState((MainActivity) obj2, ((Boolean) obj).booleanValue());
                return unit;
            case 11:
                MainActivity.setPausedState((MainActivity) obj2, ((Boolean) obj).booleanValue());
                return unit;
            default:
                // For any other kind, the argument is a new capture state for a VoiceComposer.
                // Nothing changes while the composer is locked, not even the stored state.
                VoiceCaptureState voiceState = (VoiceCaptureState) obj;
                Intrinsics.checkNotNullParameter(voiceState, "p0");
                VoiceComposer voiceComposer = (VoiceComposer) obj2;
                if (!voiceComposer.locked) {
                    String newPhase = voiceState.phase;
                    // Phase equality is compared before the state is replaced, so refreshUi below
                    // runs only when the phase actually changes.
                    boolean samePhase = Intrinsics.areEqual(voiceComposer.captureState.phase, newPhase);
                    // Haptic feedback fires on the move from starting to recording, and only while
                    // the press is still held and the controller reports recording.
                    if (Intrinsics.areEqual(newPhase, "recording") && Intrinsics.areEqual(voiceComposer.captureState.phase, "starting") && voiceComposer.pressGesture.pressed && voiceComposer.captureController.isRecording()) {
                        voiceComposer.voiceButton.performHapticFeedback(0);
                    }
                    voiceComposer.captureState = voiceState;
                    WaveformView waveformView = voiceComposer.levelIndicator;
                    int amplitude = voiceState.amplitude;
                    float level = 0.0f;
                    // Amplitudes of zero or less skip the logarithm and record level 0.
                    if (amplitude > 0) {
                        waveformView.getClass();
                        // Map the amplitude in dBFS from -55..0 onto 0..1
                        double decibels = Math.log10(amplitude / 32767.0d) * 20;
                        double range = 55;
                        level = C0.a_2.k((float) ((decibels + range) / range), 0.0f, 1.0f);
                    }
                    Float levelValue = Float.valueOf(level);
                    E0.k sampleQueue = waveformView.samples;
                    sampleQueue.addLast(levelValue);
                    // The new level goes on the end, and entries are removed from the front while
                    // c exceeds 42, so the newest levels are kept.
                    while (sampleQueue.c > 42) {
                        sampleQueue.removeFirst();
                    }
                    waveformView.invalidate();
                    if (!samePhase) {
                        voiceComposer.refreshUi();
                    }
                }
                return unit;
        }
    }
}
