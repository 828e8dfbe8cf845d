package app.ui;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.Block;
import org.commonmark.node.ListBlock;

import handleSharedTaskIntent.ListUtils;

/**
 * A Markdown block as the plain text a copy gives: a table row by row with its cells between tabs
 * (HexFormatter 18), a list item by item, each after a bullet (HexFormatter 19), any other block
 * as its text.
 */
public final class BlockFormatter {
    public static String format(Block block) {
        if (block instanceof TableBlock) {
            return ListUtils.joinToString(MarkdownParser.tableRows((TableBlock) block), "\n", new HexFormatter(18), 30);
        }
        if (block instanceof ListBlock) {
            return ListUtils.joinToString(MarkdownParser.childrenOf(block), "\n", new HexFormatter(19), 30);
        }
        return MarkdownParser.textOf(block);
    }
}
