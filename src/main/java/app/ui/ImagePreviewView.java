package app.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.functions.Action0;
import app.runtime.BooleanHolder;

/**
 * An image thumbnail that fills its box (centre crop) on a rounded placeholder, loaded through
 * the image loader, with the title read out as its description. A status line shows over it until
 * it has loaded (TaskContinuation 1); a tap then runs onOpen (the full-size viewer), and before
 * that loads it again (ClickHandler 0).
 */
public final class ImagePreviewView extends FrameLayout {
    public final ImageView image;
    public final TextView status;

    public ImagePreviewView(Context context, ThemedUiFactory ui, String title, String url, ImageLoadAction loader, Q0.a_2 onOpen) {
        super(context);
        setBackground(ui.createRoundedBackground("surface-subtle", "control"));
        setClipToOutline(true);
        setContentDescription(title.length() == 0 ? "图片" : title);
        setClickable(true);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.image = image;
        addView(image, new LayoutParams(-1, -1));
        TextView status = ThemedUiFactory.createTextWithDefaults(ui, "正在加载图片…", 0.0f, 6);
        status.setTextColor(ui.resolveColor("muted"));
        status.setGravity(17);
        this.status = status;
        addView(status, new LayoutParams(-1, -1));
        BooleanHolder loaded = new BooleanHolder();
        Action0 open = new Action0() {
            @Override
            public Object call() {
                return onOpen.b();
            }
        };
        setOnClickListener(new ClickHandler(loaded, open, status, loader, url, image, 0));
        loader.e(url, new TaskContinuation(loaded, image, status, 1));
    }
}
