// Stand-in for zxing-android-embedded's BarcodeView: no camera here, a run hands it the frames as images, and ZXing decodes them for real.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.scan.ScanCallback;
import app.scan.ScanResult;
import decode.FormatDecoderFactory;

/**
 * The preview view of a barcode scanner. decodeMode is 0 (none), 1 (one result, then none) or 2
 * (every frame that holds a code); callback receives the results. Frames are decoded only while
 * the view is resumed and its decoder is started.
 */
public class BarcodeView extends FrameLayout {
    public static final int DECODE_NONE = 0;
    public static final int DECODE_SINGLE = 1;
    public static final int DECODE_CONTINUOUS = 2;

    public int decodeMode = DECODE_NONE;
    public ScanCallback callback;
    public FormatDecoderFactory decoderFactory = new FormatDecoderFactory(1);
    public boolean previewActive;
    public boolean decoderStarted;

    public BarcodeView(Context context) {
        super(context);
    }

    public void setDecoderFactory(FormatDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
    }

    public void startDecoderThread() {
        decoderStarted = true;
    }

    /** Stops decoding (stopDecoding); the preview stays. */
    public void h() {
        decodeMode = DECODE_NONE;
        callback = null;
    }

    public void resume() {
        previewActive = true;
    }

    public void pause() {
        previewActive = false;
        decoderStarted = false;
    }

    /**
     * One camera frame. Returns the decoded result (handed to callback) or null when the frame
     * holds no code of the wanted formats or nothing is decoding.
     */
    public Result onFrame(Bitmap frame) {
        if (!previewActive || !decoderStarted || decodeMode == DECODE_NONE || callback == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Result result;
        try {
            result = decoderFactory.createReader().decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException unreadable) {
            return null;
        }
        ScanCallback receiver = callback;
        if (decodeMode == DECODE_SINGLE) {
            decodeMode = DECODE_NONE;
        }
        receiver.handleScanResult(new ScanResult(result));
        return result;
    }
}
