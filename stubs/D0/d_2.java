// Stand-in for kotlin.Result.Failure under its minified name D0.d_2 (Kotlin runtime).
package D0;

import java.io.Serializable;

/** The failed outcome of a runCatching block; D0.e_2.a reads its exception. Open, so that the same failure under another name can extend it. */
public class d_2 implements Serializable {
    /** exception */
    public final Throwable a;

    public d_2(Throwable exception) {
        this.a = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + a + ")";
    }
}
