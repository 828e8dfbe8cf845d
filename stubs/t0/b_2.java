// Stand-in for zxing-android-embedded's camera AutoFocusManager (minified t0.b_2); this machine has no camera to focus.
package t0;

public final class b_2 {
    /** focusing */
    public boolean b;
    /** Times a focus pass was asked for again. */
    public int focusRequests;

    /** autoFocusAgainLater: asks for the next focus pass; with no camera nothing focuses. */
    public void a() {
        if (!b) {
            focusRequests++;
        }
    }
}
