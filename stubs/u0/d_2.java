// Stand-in for Markwon's MarkwonConfiguration (minified u0.d_2), built from its builder; markdown.RenderConfig is its name in other files.
package u0;

public final class d_2 extends markdown.RenderConfig {
    public final v0.f_2 theme;
    public final Object asyncDrawableLoader;
    public final Object syntaxHighlight;
    public final Object linkResolver;
    public final Object imageDestinationProcessor;
    public final Object imageSizeResolver;
    public final C.j_2 spansFactory;

    public d_2(c_2 builder) {
        this.theme = builder.a;
        this.asyncDrawableLoader = builder.b;
        this.syntaxHighlight = builder.c;
        this.linkResolver = builder.d;
        this.imageDestinationProcessor = builder.e;
        this.imageSizeResolver = builder.f;
        this.spansFactory = builder.g;
        // The visitor reads the node-class-to-span-factory map out of a holder.
        holder.HolderRef spans = new holder.HolderRef();
        spans.value = builder.g != null ? builder.g.b : java.util.Collections.emptyMap();
        this.spanFactories = spans;
    }
}
