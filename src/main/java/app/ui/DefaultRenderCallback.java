package app.ui;

/**
 * The callback render$default hands to MarkdownRenderer.render when its caller gives none: text
 * quoted from the rendered message goes nowhere.
 */
public final class DefaultRenderCallback implements Q0.l_2 {
    public final int kind;

    public DefaultRenderCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object f(Object obj) {
        return D0.i_2.a;
    }
}
