package app.ui;

/**
 * Forwards each received byte array to preview$received, with the index, picker and voice fixed at
 * construction.
 */
public final class AudioVoiceReceiver extends R0.e_2 implements Q0.l_2 {
    public final int index;
    public final AudioVoicePicker picker;
    public final AudioVoice voice;

    public AudioVoiceReceiver(int index, AudioVoice voice, AudioVoicePicker picker) {
        super(1, R0.f_2.class, "received", "preview$received(ILcom/dorvovel/mobile/AudioVoicePicker;Lcom/dorvovel/mobile/AudioVoice;[B)V");
        this.index = index;
        this.picker = picker;
        this.voice = voice;
    }

    @Override
    public final Object f(Object obj) {
        // A non-byte[] argument throws ClassCastException.
        byte[] bytes = (byte[]) obj;
        AudioVoicePicker.preview$received(this.index, this.picker, this.voice, bytes);
        return D0.i_2.a;
    }
}
