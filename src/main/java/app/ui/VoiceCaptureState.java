/*
 * Holds an immutable snapshot of a voice capture (phase, duration, amplitude and reason), with
 * equality, hashing and text over all four fields.
 */
package app.ui;

import app.check.Intrinsics.Checks;

public final class VoiceCaptureState {
    public final String phase;
    public final long duration;
    public final int amplitude;
    public final String reason;

    // bits 2 and 4 of the mask select the default duration and amplitude
    public VoiceCaptureState(String phase, long duration, int amplitude, int i) {
        Checks.requireNotNull("phase", phase);
        // With mask 6, both duration and amplitude become 0; with mask 2, only duration becomes 0
        // and the given amplitude is kept.
        long actualDuration = (i & 2) != 0 ? 0L : duration;
        int actualAmplitude = (i & 4) != 0 ? 0 : amplitude;
        this.phase = phase;
        this.duration = actualDuration;
        this.amplitude = actualAmplitude;
        // This constructor always sets the reason to empty, so two states built here differ only
        // in phase, duration or amplitude.
        this.reason = "";
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VoiceCaptureState)) return false;
        VoiceCaptureState your_computer = (VoiceCaptureState) other;
        if (!(Checks.areEqual(this.phase, your_computer.phase))) return false;
        if (this.duration != your_computer.duration) return false;
        if (this.amplitude != your_computer.amplitude) return false;
        if (!(Checks.areEqual(this.reason, your_computer.reason))) return false;
        return true;
    }

    public final int hashCode() {
        // The four field hashes are combined with the usual multiplier of 31, following the same
        // field order that `equals` checks.
        return (((((this.phase.hashCode() * 31) + Long.hashCode(this.duration)) * 31) + Integer.hashCode(this.amplitude)) * 31) + this.reason.hashCode();
    }

    public final String toString() {
        return "VoiceCaptureState(phase=" + this.phase + ", duration=" + this.duration + ", amplitude=" + this.amplitude + ", reason=" + this.reason + ")";
    }
}
