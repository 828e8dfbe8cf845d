package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An image thumbnail that fills its box (centre crop) on a rounded placeholder, loaded through
 * the image loader; a tap runs onOpen (the full-size viewer). The title is read out as its
 * description, and shown instead when the image can't be loaded.
 */
public final class ImagePreviewView extends FrameLayout implements Q0.l_2 {
    public final String url;
    public final Q0.a_2 onOpen;
    public final ImageView image;
    public final TextView fallback;

    public ImagePreviewView(Context context, ThemedUiFactory ui, String title, String url, ImageLoadAction loader, Q0.a_2 onOpen) {
        super(context);
        this.url = url;
        this.onOpen = onOpen;
        setBackground(ui.createRoundedBackground("surface-subtle", "control"));
        setClipToOutline(true);
        setContentDescription(title.length() == 0 ? "图片" : title);
        setClickable(true);
        setOnClickListener(view -> onOpen.b());
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.image = image;
        addView(image, new LayoutParams(-1, -1));
        TextView fallback = ThemedUiFactory.createTextWithDefaults(ui, title, 0.0f, 6);
        fallback.setTextColor(ui.resolveColor("muted"));
        fallback.setGravity(17);
        fallback.setVisibility(GONE);
        this.fallback = fallback;
        addView(fallback, new LayoutParams(-1, -1));
        loader.e(url, this);
    }

    /** Receives the loaded bitmap, or null when it could not be loaded. */
    @Override
    public final Object f(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            this.image.setImageBitmap(bitmap);
            this.fallback.setVisibility(GONE);
        } else {
            this.fallback.setVisibility(VISIBLE);
        }
        return D0.i_2.a;
    }
}
