package G;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.commonmark.node.LinkReferenceDefinition;
import org.commonmark.node.Node;
import org.commonmark.parser.InlineParserContext;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.LinkProcessor;
import org.commonmark.parser.delimiter.DelimiterProcessor;

import app.ui.ThemedUiFactory;
import markdown.RenderProps;
import style.RecordingStore;

/**
 * A class the build merged from several (selector kind):
 * <ul>
 * <li>the app's style store (kind 0, built from a Context), which is style.RecordingStore: B, S
 * and P are its token reads under the names MarkdownRenderer uses, e applies a text style;</li>
 * <li>Markwon's visitor factory (kind 15): makes the visitor, ThemedUiFactory kind 7, that renders
 * nodes with the registered node visitors;</li>
 * <li>commonmark's inline-parser context (kind 7): the delimiter processors and the link
 * reference definitions;</li>
 * <li>Markwon itself (kind 1): renders a parsed document to styled text (H) and puts it on a
 * TextView (L).</li>
 * </ul>
 */
public final class a_2 extends RecordingStore implements InlineParserContext {
    public final Object first;
    public final Object second;

    /** The style store. */
    public a_2(Context context) {
        super(context);
        this.first = null;
        this.second = null;
    }

    /**
     * kind 15: first is the visitor builder (u0.e_2), second the configuration (u0.d_2); kind 7:
     * first is the list of delimiter processors, second the map of link reference definitions.
     */
    public a_2(Object first, int kind, Object second) {
        super(kind == 7 ? (List) first : null, kind, kind == 7 ? (Map) second : null);
        this.first = first;
        this.second = second;
    }

    /** Markwon: first is the visitor factory (kind 15), second the plugins in order. */
    public a_2(a_2 visitorFactory, List plugins) {
        super(null, 1, null);
        this.first = visitorFactory;
        this.second = plugins;
    }

    /** A dimension token, e.g. B("layout", "paragraphGap"). */
    public float B(String group, String key) {
        return dimension(group, key);
    }

    /** A text style's property, e.g. S("table", "size"). */
    public float S(String style, String property) {
        return dimension(style, property);
    }

    /** Design units to pixels. */
    public float P(float value) {
        return toPx(value);
    }

    /** Kind 15: a fresh visitor writing into a fresh builder. */
    public ThemedUiFactory create() {
        u0.e_2 visitors = (u0.e_2) first;
        return new ThemedUiFactory((u0.d_2) second, new RenderProps(), new u0.k(), Collections.unmodifiableMap(visitors.a), null);
    }

    /** Kind 1: render, the document's text with its spans. */
    public Spanned H(Node document) {
        ThemedUiFactory visitor = ((a_2) first).create();
        visitor.dispatchNode(document);
        return ((u0.k) visitor.third).spannableStringBuilder();
    }

    /** Kind 1: setParsedMarkdown. */
    public void L(TextView view, Spanned markdown) {
        view.setText(markdown, TextView.BufferType.SPANNABLE);
    }

    @Override
    public List<InlineContentParserFactory> getCustomInlineContentParserFactories() {
        return Collections.emptyList();
    }

    @Override
    public List<DelimiterProcessor> getCustomDelimiterProcessors() {
        List<DelimiterProcessor> processors = new ArrayList<>();
        for (Object processor : (List<?>) first) {
            if (processor instanceof DelimiterProcessor) {
                processors.add((DelimiterProcessor) processor);
            }
        }
        return processors;
    }

    @Override
    public List<LinkProcessor> getCustomLinkProcessors() {
        return Collections.emptyList();
    }

    @Override
    public Set<Character> getCustomLinkMarkers() {
        return Collections.emptySet();
    }

    @Override
    public int getMaxInlineNesting() {
        return Integer.MAX_VALUE;
    }

    @Override
    public LinkReferenceDefinition getLinkReferenceDefinition(String label) {
        return getDefinition(LinkReferenceDefinition.class, label);
    }

    @Override
    public <D> D getDefinition(Class<D> type, String label) {
        Object definition = ((Map<?, ?>) second).get(label);
        return type.isInstance(definition) ? type.cast(definition) : null;
    }
}
