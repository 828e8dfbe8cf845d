// Stand-in for commonmark's InlineParserImpl (org.commonmark.internal, minified e1.j_2): the real inline parser, built from an inline-parser context.
package e1;

import org.commonmark.internal.InlineParserImpl;
import org.commonmark.parser.InlineParserContext;

public class j_2 extends InlineParserImpl {
    /** context is an InlineParserContext (the app build's merged class plays that part). */
    public j_2(Object context) {
        super((InlineParserContext) context);
    }
}
