/*
 * Wraps a table block parser, recording each raw source line while delegating all parsing to it.
 * After inline parsing, it counts the cells in every distinct recorded line. If any line has more
 * cells than the first parsed row, the table is replaced by a ReportHolder holding the header and
 * the lines as plain text.
 */
package app.ui

import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.parser.InlineParser
import org.commonmark.parser.SourceLine
import org.commonmark.parser.block.BlockParser

class TableAwareBlockParser(
    val inner: BlockParser,
    val header: String
) : BlockParser by inner {
    val lines = ArrayList<String>()

    override fun addLine(line: SourceLine) {
        lines += line.content.toString()
        inner.addLine(line)
    }

    override fun parseInlines(inlineParser: InlineParser) {
        inner.parseInlines(inlineParser)
        val block = inner.block as TableBlock
        val rows = MarkdownParser.tableRows(block)
        // A table with no parsed rows is left unchanged.
        val expectedColumns = rows.firstOrNull()?.size ?: return
        // A row with more cells than the header row turns the table back into its source text.
        val hasInconsistentRow = lines.distinct().map { it.trim().removePrefix("|").removeSuffix("|") }.any { row ->
            var pipeCount = 0
            var trailingCell = 0
            var index = 0
            while (index < row.length) {
                // An escaped pipe counts as cell text, not a separator; for example, a|b\|c|d has
                // 2 separators plus a trailing cell, giving 3 cells.
                val isEscapedPipe = row[index] == '\\' && (row.getOrNull(index + 1) == '|')
                if (isEscapedPipe) {
                    index += 2
                    trailingCell = 1
                    continue
                }
                if (row[index] == '|') {
                    pipeCount += 1
                    index += 1
                    trailingCell = 0
                    continue
                }
                index += 1
                trailingCell = 1
            }
            // The cell count is the separator count plus one when text follows the last pipe, so a
            // row ending in a pipe adds nothing.
            pipeCount + trailingCell > expectedColumns
        }
        if (hasInconsistentRow) {
            ReportHolder().apply {
                // The header is placed before the recorded lines, the text node is inserted before
                // the table, and then the table is unlinked.
                content = (listOf(header) + lines).joinToString("\n")
                block.insertBefore(this)
                block.unlink()
            }
        }
    }
}
