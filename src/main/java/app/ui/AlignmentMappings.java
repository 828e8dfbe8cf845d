package app.ui;

import org.commonmark.ext.gfm.tables.TableCell;

/**
 * The map javac makes for MarkdownRenderer's switch on a table cell's alignment: RIGHT is case 1,
 * CENTER case 2, and LEFT (0) the default.
 */
final class AlignmentMappings {
    static final int[] $SwitchMap$c1$c_2 = new int[TableCell.Alignment.values().length];

    static {
        $SwitchMap$c1$c_2[TableCell.Alignment.RIGHT.ordinal()] = 1;
        $SwitchMap$c1$c_2[TableCell.Alignment.CENTER.ordinal()] = 2;
    }
}
