// Stand-in for Markwon's MarkwonConfiguration, under the name the code uses; u0.d_2 is the same class under its minified name.
package markdown;

/** spanFactories holds the node-class-to-SpanFactory map in a holder (its value). */
public class RenderConfig {
    public Object spanFactories;
}
