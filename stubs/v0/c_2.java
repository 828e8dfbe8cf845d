// Stand-in for Markwon's CorePlugin (minified v0.c_2): kept first among the plugins; it renders a link as its text under a span that hands the destination to the configuration's link resolver, strong emphasis and emphasis as their text under the spans registered for them, and the app's own plugin registers the other visitors it renders with.
package v0;

import android.text.style.ClickableSpan;
import android.view.View;

import org.commonmark.node.Emphasis;
import org.commonmark.node.Link;
import org.commonmark.node.StrongEmphasis;

public class c_2 extends u0.a_2 {
    @Override
    public void g(u0.e_2 builder) {
        builder.a(Link.class, (u0.f_2) (visitor, node) -> {
            u0.k text = (u0.k) visitor.third;
            int start = text.a.length();
            visitor.visitChildren(node);
            String destination = ((Link) node).getDestination();
            markdown.SpanBuilder.setSpans(text, new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ((markdown.LinkHandler) ((u0.d_2) visitor.first).linkResolver).onLinkClicked(view, destination);
                }
            }, start, text.a.length());
        });
        for (Class<?> type : new Class<?>[] {StrongEmphasis.class, Emphasis.class}) {
            builder.a(type, (u0.f_2) (visitor, node) -> {
                int start = visitor.textLength();
                visitor.visitChildren(node);
                visitor.insertSpan(node, start);
            });
        }
    }
}
