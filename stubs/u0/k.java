// Stand-in for Markwon's SpannableBuilder (io.noties.markwon, minified u0.k); markdown.SpanBuilder is the same class under the name other files use.
package u0;

/** a is the text (the builder), a(char) appends. */
public final class k extends markdown.SpanBuilder {
    public final StringBuilder a = builder;

    public k a(char c) {
        append(c);
        return this;
    }
}
