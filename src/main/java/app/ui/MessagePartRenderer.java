/*
 * Writes commonmark nodes as plain text into the builder held by themedUiFactory.third; kind picks
 * the node type each shared instance handles. Text and inline code add their literal with no
 * markup, and a soft line break adds a newline. An image adds a fixed label, then its children,
 * then its destination.
 */
package app.ui;

import org.commonmark.node.Code;
import org.commonmark.node.Image;
import org.commonmark.node.Node;
import org.commonmark.node.Text;
import kotlin.jvm.internal.Intrinsics;

public final class MessagePartRenderer implements u0.f_2 {
    public static final MessagePartRenderer TEXT = new MessagePartRenderer(0);
    public static final MessagePartRenderer CODE = new MessagePartRenderer(1);
    public static final MessagePartRenderer LINE_BREAK = new MessagePartRenderer(2);
    public static final MessagePartRenderer IMAGE = new MessagePartRenderer(3);

    public final int kind;

    public MessagePartRenderer(int i) {
        this.kind = i;
    }

    @Override
    public final void a(ThemedUiFactory themedUiFactory, Node node) {
        switch (this.kind) {
            case 0: {
                String literal = ((Text) node).getLiteral();
                ((u0.k) themedUiFactory.third).a.append(literal);
                return;
            }
            case 1: {
                String literal2 = ((Code) node).getLiteral();
                ((u0.k) themedUiFactory.third).a.append(literal2);
                return;
            }
            case 2:
                ((u0.k) themedUiFactory.third).a('\n');
                return;
            default: {
                Image image = (Image) node;
                // output is the same builder, so the destination lands after whatever visiting the
                // children appended.
                StringBuilder output = ((u0.k) themedUiFactory.third).a.append("图片：");
                themedUiFactory.visitChildren(image);
                String destination = image.getDestination();
                Intrinsics.checkNotNullExpressionValue(destination, "getDestination(...)");
                // An empty destination adds no brackets. A destination of a.png adds （a.png） in
                // full-width brackets.
                if (destination.length() > 0) {
                    output.append("（").append(destination).append("）");
                }
                return;
            }
        }
    }
}
