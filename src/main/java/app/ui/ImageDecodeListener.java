/*
 * Adjusts an ImageDecoder once the image header is known. Every decode gets allocator mode 1, and
 * kind 0 also shrinks the target size so the longer side is at most 2048 pixels while the aspect
 * ratio is kept.
 */
package app.ui;

import android.graphics.ImageDecoder;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int kind;

    public ImageDecodeListener(int kind) {
        this.kind = kind;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        int i = this.kind;
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(source, "<unused var>");
        decoder.setAllocator(1);
        if (i == 0) {
            // Scale down so the longer side is at most 2048 pixels
            double scale = Math.min(1.0d, 2048.0d / Math.max(info.getSize().getWidth(), info.getSize().getHeight()));
            // For a 4096x3072 image the scale is 0.5, giving 2048x1536. Images already within 2048
            // keep scale 1.0. The Math.max(1, ...) guard keeps a very thin image at least one
            // pixel on each side after truncation.
            decoder.setTargetSize(Math.max(1, (int) (((double) info.getSize().getWidth()) * scale)), Math.max(1, (int) (((double) info.getSize().getHeight()) * scale)));
        }
    }
}
