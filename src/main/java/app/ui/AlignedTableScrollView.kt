/*
 * Sizes every cell of a table to shared column widths fitted to the space this horizontal scroller
 * is given. Each measure pass takes the width minus horizontal padding, hands it with the base
 * widths to ApiRequests.distributeRemainder, and writes the returned widths into each cell's
 * layout params before the normal measure runs.
 */
package app.ui

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.TableLayout
import android.widget.TableRow

class AlignedTableScrollView(
    private val maximumWidth: Int,
    private val widths: ArrayList<Int>,
    private val table: TableLayout,
    context: Context,
) : HorizontalScrollView(context) {
    /**
     * Starts at 0, so the first pass with a nonzero width always recomputes.
     */
    private var measuredContainerWidth = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // A zero measure spec with padding 8 and 8 gives -16, so maximumWidth is used instead.
        val containerWidth = if (available > 0) available else maximumWidth
        // Recompute the column widths only when the available width changes.
        if (containerWidth != measuredContainerWidth) {
            measuredContainerWidth = containerWidth
            val alignedWidths = ApiRequests.distributeRemainder(
                widths,
                containerWidth,
            )
            repeat(table.childCount) { rowIndex ->
                val row = table.getChildAt(rowIndex) as TableRow
                repeat(row.childCount) { columnIndex ->
                    val view = row.getChildAt(columnIndex)
                    // Indexed by column, so the returned list must cover the widest row.
                    view.layoutParams.width = alignedWidths[columnIndex]
                    // Assigning the params back makes the view request a new layout with the new
                    // width.
                    view.layoutParams = view.layoutParams
                }
            }
        }
        // Runs after the widths change so that children are measured with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
