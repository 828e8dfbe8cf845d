// Stand-in for zxing-android-embedded's BarcodeResult (com.journeyapps.barcodescanner), under the name the code uses.
package app.scan;

import com.google.zxing.Result;

/** One decoded frame: ZXing's result. */
public final class ScanResult {
    public final Result result;

    public ScanResult(Result result) {
        this.result = result;
    }
}
