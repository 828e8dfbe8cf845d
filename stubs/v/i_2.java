// Stand-in for androidx.core.provider.FontsContractCompat.FontInfo (minified v.i_2): a font file a font provider returned.
package v;

import android.net.Uri;

public final class i_2 {
    /** uri of the font file */
    public final Uri a;
    public final int b;
    public final int c;
    public final boolean d;
    /** resultCode: 0 is ok */
    public final int e;

    public i_2(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
        this.a = uri;
        this.b = ttcIndex;
        this.c = weight;
        this.d = italic;
        this.e = resultCode;
    }
}
