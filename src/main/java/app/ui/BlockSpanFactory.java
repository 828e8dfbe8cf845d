package app.ui;

import markdown.RenderConfig;
import markdown.RenderProps;
import markdown.SpanFactory;

/**
 * The spans of markdown emphasis, by kind: 0 (strong emphasis) sets bold text, any other kind
 * (emphasis) italic text, both through WeightSpan so that bold is weight 600 in the app's fonts.
 */
public final class BlockSpanFactory implements SpanFactory {
    public final int kind;

    public BlockSpanFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(RenderConfig configuration, RenderProps props) {
        switch (this.kind) {
            case 0:
                // Bit 1 set clears italic, leaving bold.
                return new WeightSpan(2);
            default:
                // Bit 0 set clears bold, leaving italic.
                return new WeightSpan(1);
        }
    }
}
