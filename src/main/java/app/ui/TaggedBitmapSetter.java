/*
 * Callback that puts a loaded bitmap into an ImageView, wrapped in IconDrawable3, only while the
 * view's tag still equals the tag captured when the callback was created.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TaggedBitmapSetter implements Q0.l_2 {
    public final int kind;
    public final ImageView view;
    public final String tag;

    public TaggedBitmapSetter(ImageView imageView, String str, int i) {
        this.kind = i;
        this.view = imageView;
        this.tag = str;
    }

    @Override
    public final Object f(Object obj) {
        D0.i_2 unit = D0.i_2.a;
        String str = this.tag;
        ImageView imageView = this.view;
        Bitmap bitmap = (Bitmap) obj;
        switch (this.kind) {
            case 0:
                // A view whose tag has changed since the load began is left as it is, and so is
                // any view when the bitmap is null; the other kind behaves the same way.
                if (Intrinsics.areEqual(imageView.getTag(), str) && bitmap != null) {
                    imageView.setImageDrawable(new IconDrawable3(bitmap));
                }
                return unit;
            default:
                int i = MainActivity.INITIAL_STATE;
                if (Intrinsics.areEqual(imageView.getTag(), str) && bitmap != null) {
                    imageView.setImageDrawable(new IconDrawable3(bitmap));
                }
                return unit;
        }
    }
}
