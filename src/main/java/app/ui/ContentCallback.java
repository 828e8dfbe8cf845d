package app.ui;

/**
 * The block action of a report rendered inside a chat result (ChartView): such a copy offers no
 * quoting, so the block id it is handed is dropped.
 */
public final class ContentCallback implements Q0.l_2 {
    public final int kind;

    public ContentCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object f(Object obj) {
        return D0.i_2.a;
    }
}
