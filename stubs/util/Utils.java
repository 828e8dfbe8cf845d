// Stands in, under an invented name, for Kotlin stdlib functions (RangesKt.until, CloseableKt.closeFinally) and, as a type, for emoji2's EmojiCompat.MetadataRepoLoaderCallback (C0.a_2 here, which it extends), with emoji2's DefaultEmojiCompatConfig.create.
package util;

import java.io.Closeable;

import android.content.Context;

import app.ranges.IntSpan;
import kotlin.io.CloseableKt;

public abstract class Utils extends C0.a_2 {
    /** What Kotlin's {@code use {}} does on leaving: closes, keeping {@code cause} as the exception that counts. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** {@code start until end}: the ints from start up to, not including, end. */
    public static IntSpan until(int start, int end) {
        return MathUtils.until(start, end);
    }

    /**
     * DefaultEmojiCompatConfig.create: the font-request config of the system's emoji font provider, or null
     * without one. This build's font loader (androidx.emoji2.text.n_2) has no provider to ask, so it is null.
     */
    public static <T> T createFontConfig(Context context) {
        return null;
    }

    /** MetadataRepoLoaderCallback.onFailed. */
    public final void onFailed(Throwable throwable) {
        D(throwable);
    }
}
