package E0;

import app.ui.ImageViewerDialog;

/**
 * The app's one-argument lambdas merged under this minified name; kind picks the lambda:
 * 1 turns an ImageViewerDialog to the image delta (+1 or -1) away, and 7 hands a value on to a
 * callback, a request's failure straight to the request's done callback as no result (null), as
 * ResultHandler 2 hands it null for a workspace that is no longer shown (the voice sample's
 * receiver takes bytes or null).
 */
public final class a_2 implements Q0.l_2 {
    public final int kind;
    public final Object target;

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object f(Object value) {
        switch (this.kind) {
            case 1:
                ((ImageViewerDialog) this.target).navigate(((Integer) value).intValue());
                return D0.i_2.a;
            default:
                ((Q0.l_2) this.target).f(value instanceof Throwable ? null : value);
                return D0.i_2.a;
        }
    }
}
