// Stand-in for zxing-android-embedded's CameraPreview helper (minified s0.g_2), run on the UI thread with the preview view.
package s0;

import com.journeyapps.barcodescanner.BarcodeView;

public final class g_2 {
    private g_2() {
    }

    /** The display turned: lay the preview out again for the new size. */
    public static void a(BarcodeView view) {
        view.requestLayout();
    }
}
