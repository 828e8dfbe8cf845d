package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.node.Code;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Node;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;

/**
 * The app's markdown helpers on commonmark: parsing a reply, the children and plain text of a
 * node, and the cells of a table row by row.
 */
public final class MarkdownParser {
    /** The parser settings object (ThemedUiFactory kind 5) that MarkdownRenderer reads. */
    public static final ThemedUiFactory parserBuilder = new ThemedUiFactory();
    public static final ThemedUiFactory defaultConfig = parserBuilder;
    /** Tables, with the app's check of their rows (ReferenceDefinitionRule 1), and footnote definitions (0). */
    private static final Parser parser = Parser.builder()
            .customBlockParserFactory(new ReferenceDefinitionRule(0))
            .customBlockParserFactory(new ReferenceDefinitionRule(1))
            .build();

    private MarkdownParser() {
    }

    /** The document of a markdown text. */
    public static Node parse(String text) {
        return parser.parse(text);
    }

    /** The node's direct children, in order. */
    public static F0.c_2 childrenOf(Node node) {
        F0.c_2 children = new F0.c_2();
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
            children.add(child);
        }
        return children;
    }

    /** The text a reader sees in the node: its literal, or its descendants' text in order. */
    public static String textOf(Node node) {
        if (node instanceof Text) {
            return ((Text) node).getLiteral();
        }
        if (node instanceof Code) {
            return ((Code) node).getLiteral();
        }
        if ((node instanceof SoftLineBreak) || (node instanceof HardLineBreak)) {
            return "\n";
        }
        StringBuilder text = new StringBuilder();
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
            text.append(textOf(child));
        }
        return text.toString();
    }

    /** The table's rows, the header row first, each as its list of cells. */
    public static ArrayList<List<TableCell>> tableRows(TableBlock table) {
        ArrayList<List<TableCell>> rows = new ArrayList<>();
        // TableHead and TableBody hold the TableRows, which hold the TableCells.
        for (Node section = table.getFirstChild(); section != null; section = section.getNext()) {
            for (Node row = section.getFirstChild(); row != null; row = row.getNext()) {
                ArrayList<TableCell> cells = new ArrayList<>();
                for (Node cell = row.getFirstChild(); cell != null; cell = cell.getNext()) {
                    if (cell instanceof TableCell) {
                        cells.add((TableCell) cell);
                    }
                }
                rows.add(cells);
            }
        }
        return rows;
    }
}
