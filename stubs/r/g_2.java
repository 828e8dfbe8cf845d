// Stand-in for androidx.core.graphics.TypefaceCompat (minified r.g_2): createFromFontInfo, with the CancellationSignal dropped.
package r;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import v.i_2;

public final class g_2 {
    private g_2() {
    }

    /** A typeface from the first font whose file opens; null when none does. */
    public static Typeface a(Context context, i_2[] fonts, int style) {
        for (i_2 font : fonts) {
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(font.a, "r")) {
                if (pfd == null) {
                    continue;
                }
                return Typeface.create(new Typeface.Builder(pfd.getFileDescriptor())
                        .setTtcIndex(font.b)
                        .setWeight(font.c)
                        .setItalic(font.d)
                        .build(), style);
            } catch (IOException | RuntimeException e) {
                // try the next font
            }
        }
        return null;
    }
}
