// Stand-in for Markwon's CorePlugin (minified v0.c_2): kept first among the plugins; the app's own plugin registers the visitors it renders with.
package v0;

public class c_2 extends u0.a_2 {
}
