package app.ui;

import android.graphics.Bitmap;

/**
 * The loaded image for one load of ImageViewerDialog (kind 0, the only one), numbered by the
 * dialog's loadSequence: a result for an older load (the user moved on) is dropped; a bitmap
 * replaces the loading text; none leaves a failure message in its place.
 */
public final class ResultMessageHandler implements Q0.l_2 {
    public final ImageViewerDialog dialog;
    public final int sequence;
    public final int kind;

    public ResultMessageHandler(ImageViewerDialog dialog, int sequence, int kind) {
        this.dialog = dialog;
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public final Object f(Object value) {
        ImageViewerDialog dialog = this.dialog;
        if (this.sequence != dialog.loadSequence || !dialog.isShowing()) {
            return D0.i_2.a;
        }
        Bitmap bitmap = (Bitmap) value;
        if (bitmap == null) {
            dialog.statusText.setText("图片加载失败，请稍后重试");
            dialog.statusText.setVisibility(0);
            return D0.i_2.a;
        }
        dialog.imageView.setImageBitmap(bitmap);
        // 8 is GONE.
        dialog.statusText.setVisibility(8);
        return D0.i_2.a;
    }
}
