// Stand-in for zxing-android-embedded's AutoFocusManager callback (minified t0.a_2).
package t0;

public final class a_2 {
    /** The manager the callback belongs to. */
    public final b_2 a;

    public a_2(b_2 manager) {
        this.a = manager;
    }
}
