package app.ui;

/**
 * Zero-argument callback for the voice composer: mode 0 calls finishRelease(), any other mode
 * calls discardIfIdle().
 */
public final class DeferredAction2 implements Q0.a_2 {
    public final int mode;
    public final VoiceComposer owner;

    public DeferredAction2(VoiceComposer voiceComposerView, int i) {
        this.mode = i;
        this.owner = voiceComposerView;
    }

    @Override
    public final Object b() {
        // Any mode other than 0 falls through to discardIfIdle.
        switch (this.mode) {
            case 0:
                this.owner.finishRelease();
                break;
            default:
                this.owner.discardIfIdle();
                break;
        }
        return D0.i_2.a;
    }
}
