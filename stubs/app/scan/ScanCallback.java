// Stand-in for zxing-android-embedded's BarcodeCallback (com.journeyapps.barcodescanner), under the name the code uses.
package app.scan;

public interface ScanCallback {
    void handleScanResult(ScanResult result);
}
