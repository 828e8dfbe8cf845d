// Stand-in for Markwon's MarkwonConfiguration.Builder (minified u0.c_2): the slots the code fills.
package u0;

public final class c_2 {
    /** theme */
    public v0.f_2 a;
    /** asyncDrawableLoader */
    public Object b;
    /** syntaxHighlight */
    public Object c;
    /** linkResolver */
    public Object d;
    /** imageDestinationProcessor */
    public Object e;
    /** imageSizeResolver */
    public Object f;
    /** spansFactory */
    public C.j_2 g;
}
