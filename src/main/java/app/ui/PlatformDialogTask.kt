/*
 * Runs one of three steps for a connection filter view: showing a bottom-sheet platform picker,
 * loading ten more items, or resetting the limit to five and notifying. The picker lays out
 * platforms two per row, highlights the one in state.platform, and wires each chip to
 * ActionClickListener3 together with the dialog. The sheet is measured at screen width so the
 * dialog height can be capped at 80% of the screen. After show, a DeferredTask is posted to the
 * scroll view with the dialog, sizes and views.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView

class PlatformDialogTask(
    val presenter: ConnectionFilterView,
    val step: Int
) : Q0.a_2 {
    /**
     * Delegates to invoke, so both entry points run the same step and return Unit.
     */
    override fun b(): Any = invoke()

    override fun invoke() {
        when (step) {
            0 -> {
                val dialog = Dialog(presenter.context)
                val sheet = LinearLayout(presenter.context)
                val style = presenter.style
                sheet.orientation = LinearLayout.VERTICAL
                sheet.setPadding(style.dp(20), style.dp(16), style.dp(20), style.dp(20))

                val header = LinearLayout(presenter.context)
                header.gravity = Gravity.CENTER_VERTICAL
                header.addView(
                    presenter.createLabel("选择平台", "ink", true),
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                )
                // The close button dismisses the dialog through DismissTask.
                val closeButton = AssistantUtils.createIconButton(
                    style,
                    "close",
                    "关闭平台选择",
                    DismissTask(dialog, 4)
                )
                header.addView(closeButton, LinearLayout.LayoutParams(style.dp(44), style.dp(44)))
                sheet.addView(header)

                // chunked(2) splits the platforms into pairs; with five platforms the rows hold 2,
                // 2 and 1 chips.
                for (rowItems in (presenter.collectPlatforms() as List<D0.g_2>).chunked(2)) {
                    val row = LinearLayout(presenter.context)
                    val rowParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    row.minimumHeight = style.dp(60)
                    rowItems.forEachIndexed { index, item ->
                        val button = presenter.createFilterChip(item, true)
                        button.minimumHeight = style.dp(60)
                        button.setPadding(style.dp(10), style.dp(12), style.dp(10), style.dp(12))
                        // The selected platform gets an accent-soft fill with an accent stroke,
                        // and the others get a surface fill with a line stroke.
                        button.background = style.createRoundedBackground(
                            if (item.a == presenter.state.platform) "accent-soft" else "surface",
                            "control"
                        ).apply {
                            setStroke(
                                style.dp(1),
                                style.resolveColor(if (item.a == presenter.state.platform) "accent" else "line")
                            )
                        }
                        button.setOnClickListener(ActionClickListener3(dialog, presenter, item, 6))
                        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                        // Only the first chip in a row gets an end margin, which leaves a gap
                        // between the two.
                        if (index == 0) params.marginEnd = style.dp(12)
                        row.addView(button, params)
                    }
                    // A lone chip in the last row is paired with an empty weight-1 view, so it
                    // keeps half the width instead of stretching.
                    if (rowItems.size == 1) {
                        row.addView(View(presenter.context), LinearLayout.LayoutParams(0, 1, 1f))
                    }
                    rowParams.topMargin = style.dp(12)
                    sheet.addView(row, rowParams)
                }

                // The search field loses focus and its keyboard is hidden before the sheet opens.
                presenter.searchField.clearFocus()
                val imm = presenter.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(presenter.searchField.windowToken, 0)

                val screenMetrics = presenter.context.resources.displayMetrics
                // Measuring at the exact screen width with unbounded height gives the sheet's full
                // natural height.
                sheet.measure(
                    View.MeasureSpec.makeMeasureSpec(screenMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // For example, on a 2000 px tall screen a 1900 px sheet is capped at 1600 px,
                // while a 900 px sheet keeps 900 px.
                val targetHeight = minOf(sheet.measuredHeight, (screenMetrics.heightPixels * 0.8).toInt())

                val scrollView = ScrollView(presenter.context)
                scrollView.addView(sheet)
                scrollView.background = style.createRoundedBackground("surface", "sheet")
                scrollView.clipToOutline = true

                dialog.setContentView(scrollView)
                dialog.setCanceledOnTouchOutside(true)
                dialog.window?.apply {
                    setBackgroundDrawableResource(android.R.color.transparent)
                    setGravity(Gravity.BOTTOM)
                    setDimAmount(0.25f)
                }
                dialog.show()
                // The window fills the screen width and uses the capped height, and this is set
                // after show().
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight)

                // The task is queued on the scroll view's UI thread, so it runs after show()
                // returns.
                scrollView.post(DeferredTask(dialog, targetHeight, sheet, scrollView, screenMetrics, 3))
            }

            1 -> {
                // Each call raises the limit by 10, for example from 5 to 15, and then refreshes.
                presenter.state.limit = presenter.state.limit + 10
                presenter.refreshList()
            }

            else -> {
                // Any step other than 0 or 1 resets the limit, refreshes and calls the view's
                // action callback.
                presenter.state.limit = 5
                presenter.refreshList()
                presenter.action.invoke()
            }
        }
    }
}
