package app.ui;

import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import blocks.BlockRule;
import blocks.Node;
import outbox.HolderRef;
import parsing.ParseResult;
import parsing.ParserState;
import tables.Choice;

/**
 * Block start rule: kind 0 starts footnote definitions ("[^label]:"), kind 1 wraps the single parser
 * started by the table rule together with the text of the matched paragraph.
 */
public final class ReferenceDefinitionRule extends BlockRule {
    public final int kind;
    public final Object delegate;

    public ReferenceDefinitionRule(int kind) {
        super();
        this.kind = kind;
        switch (kind) {
            case 1:
                delegate = new Choice(0);
                return;
            default:
                // Matches up to three leading spaces, then "[^", a label of at least one character
                // with no "]" or line break, then "]:".
                delegate = Pattern.compile("^ {0,3}\\[\\^[^\\]\\r\\n]+\\]:");
                return;
        }
    }

    @Override
    public final ParseResult tryParse(ParserState state, HolderRef labels) {
        ParseResult result = null;
        Object delegate = this.delegate;
        switch (kind) {
            case 0:
                // Four or more columns of indent never start a definition here; such lines are
                // left to other rules.
                if (state.indent < 4) {
                    CharSequence line = state.line;
                    String rest = line.subSequence(state.position, line.length()).toString();
                    if (((Pattern) delegate).matcher(rest).find()) {
                        result = new ParseResult(new Node[] {new FootnoteDefinitionParser(0)});
                        // end stays at the current position, so this rule consumes nothing of the
                        // line itself.
                        result.end = state.position;
                    }
                }
                return result;
            default:
                {
                    ParseResult inner = ((Choice) delegate).tryParse(state, labels);
                    if (inner != null) {
                        Node[] nodes = inner.nodes;
                        int length = nodes.length;
                        // The wrapped rule must yield exactly one node; none throws
                        // NoSuchElementException, more than one throws IllegalArgumentException.
                        if (length == 0) {
                            throw new NoSuchElementException("Array is empty.");
                        }
                        if (length != 1) {
                            throw new IllegalArgumentException("Array has more than one element.");
                        }
                        Node definitionNode = nodes[0];
                        // The holder is read after the inner tryParse, so it holds whatever that
                        // call left in it.
                        String content = labels.get().toString();
                        result = new ParseResult(new Node[] {new TableAwareBlockParser(definitionNode, content)});
                        // The wrapper ends where the inner result ended and is marked closed.
                        result.end = inner.end;
                        result.closed = true;
                    }
                    return result;
                }
        }
    }
}
