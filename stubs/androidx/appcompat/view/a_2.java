// Stand-in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader (merged by R8 into appcompat's package as a_2): the field the code reads.
package androidx.appcompat.view;

import android.content.Context;

public final class a_2 {
    /** The application context fonts are looked up with. */
    public final Context a;

    public a_2(Context context) {
        this.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
