/*
 * Caches bitmaps under string keys with least-recently-used eviction, sizing each entry by its
 * bitmap's byte count, so the constructor's capacity is a total byte budget.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.check.Intrinsics.Checks;

public final class BitmapCache extends LruCache {
    public BitmapCache(int i) {
        super(i);
    }

    @Override
    public final int sizeOf(Object obj, Object obj2) {
        String str = (String) obj;
        Bitmap bitmap = (Bitmap) obj2;
        Checks.checkNotNullParameter("key", str);
        Checks.checkNotNullParameter("value", bitmap);
        return bitmap.getByteCount();
    }
}
