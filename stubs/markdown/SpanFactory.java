// Stand-in for Markwon's SpanFactory, under the name the code uses.
package markdown;

public interface SpanFactory {
    /** The span (or array of spans) for one node. */
    Object create(RenderConfig configuration, RenderProps props);
}
