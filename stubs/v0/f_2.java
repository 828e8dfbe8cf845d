// Stand-in for Markwon's MarkwonTheme.Builder (minified v0.f_2), also used as the built theme: the values the code sets.
package v0;

import android.graphics.Typeface;

public final class f_2 {
    /** linkColor */
    public int a;
    /** blockMargin */
    public int b;
    /** blockQuoteWidth */
    public int c;
    /** blockQuoteColor */
    public int d;
    /** bulletListItemStrokeWidth */
    public int e;
    /** codeTextColor */
    public int f;
    /** codeBlockTextColor */
    public int g;
    /** codeBackgroundColor */
    public int h;
    /** codeBlockBackgroundColor */
    public int i;
    /** codeBlockMargin */
    public int j;
    /** headingBreakHeight */
    public int k;
    /** headingTypeface */
    public Typeface l;
    /** headingTextSizeMultipliers, levels 1 to 6 */
    public float[] m;
    /** thematicBreakColor */
    public int n;
    /** thematicBreakHeight */
    public int o;
}
