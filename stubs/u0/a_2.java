// Stand-in for Markwon's AbstractMarkwonPlugin (minified u0.a_2): every configuration hook, doing nothing unless a plugin overrides it.
package u0;

public abstract class a_2 {
    /** configureConfiguration */
    public void c(c_2 builder) {
    }

    /** configureParser; the builder is the app's merged parser builder. */
    public void d(Object parserBuilder) {
    }

    /** configureSpansFactory */
    public void e(e_2 builder) {
    }

    /** configureTheme */
    public void f(v0.f_2 builder) {
    }

    /** configureVisitor */
    public void g(e_2 builder) {
    }
}
