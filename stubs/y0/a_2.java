// Stand-in for a second Markwon plugin (minified y0.a_2, no member used): it configures nothing here.
package y0;

public class a_2 extends u0.a_2 {
}
