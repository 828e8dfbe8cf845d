/*
 * Implements a commonmark block-start factory with two modes chosen by kind; the constructor also
 * builds the matching delegate. Kind 0 holds a compiled pattern and starts a ContentBuilder(0)
 * parser at the current index when the line is indented fewer than four columns and the rest of
 * the line, from the current index, begins with a "[^label]:" marker. Every other kind holds a GFM
 * table factory, and the parser it starts is wrapped in a TableAwareBlockParser. tryStart returns
 * null whenever no block starts.
 */
package app.ui;

import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import org.commonmark.ext.gfm.tables.internal.TableBlockParser;
import org.commonmark.internal.BlockStartImpl;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockParser;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * Block start rule: kind 0 starts footnote definitions ("[^label]:"), kind 1 wraps the single parser
 * started by the table rule together with the text of the matched paragraph.
 */
public final class ReferenceDefinitionRule extends AbstractBlockParserFactory {
    public final int kind;
    /**
     * The delegate's type depends on kind, which tryStart assumes when it casts.
     */
    public final Object delegate;

    public ReferenceDefinitionRule(int kind) {
        super();
        this.kind = kind;
        switch (kind) {
            case 1:
                delegate = new TableBlockParser.Factory(null);
                return;
            default:
                // Matches up to three spaces, "[^", one or more characters that are not "]" or a
                // line break, then "]:". For example, "[^1]: note" matches, while "[^]:" does not.
                delegate = Pattern.compile("^ {0,3}\\[\\^[^\\]\\r\\n]+\\]:");
                return;
        }
    }

    @Override
    public final BlockStart tryStart(ParserState state, MatchedBlockParser labels) {
        BlockStart result = null;
        Object delegate = this.delegate;
        switch (kind) {
            case 0:
                // An indent of four or more is left to other block rules.
                if (state.getIndent() < 4) {
                    CharSequence line = state.getLine().getContent();
                    // The pattern is applied only from the current index onward, so its "^"
                    // anchors there rather than at the line start.
                    String rest = line.subSequence(state.getIndex(), line.length()).toString();
                    if (((Pattern) delegate).matcher(rest).find()) {
                        // The start keeps the current index, so the marker stays in the text the
                        // new parser receives.
                        result = BlockStart.of(new BlockParser[] {new ContentBuilder(0)}).atIndex(state.getIndex());
                    }
                }
                return result;
            default:
                {
                    // A null result means the table rule did not start here. The cast to
                    // BlockStartImpl exposes its parsers and its new index.
                    BlockStartImpl inner = (BlockStartImpl) ((TableBlockParser.Factory) delegate).tryStart(state, labels);
                    if (inner != null) {
                        BlockParser[] nodes = inner.getBlockParsers();
                        int length = nodes.length;
                        // The table factory's start must hold exactly one parser; zero or several
                        // parsers throw.
                        if (length == 0) {
                            throw new NoSuchElementException("Array is empty.");
                        }
                        if (length != 1) {
                            throw new IllegalArgumentException("Array has more than one element.");
                        }
                        BlockParser definitionNode = nodes[0];
                        // The text of the paragraph collected so far is kept and handed to the
                        // wrapper.
                        String content = labels.getParagraphLines().getContent();
                        // The wrapper ends where the inner result ended and replaces the paragraph.
                        result = BlockStart.of(new BlockParser[] {new TableAwareBlockParser(definitionNode, content)})
                                .atIndex(inner.getNewIndex())
                                .replaceActiveBlockParser();
                    }
                    return result;
                }
        }
    }
}
