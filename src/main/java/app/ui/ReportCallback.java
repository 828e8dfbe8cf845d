/*
 * Callback for a ReportActivity whose behavior depends on mode. Mode 0 finishes the activity with
 * the given block string. Mode 1 submits a comment against the artifact's current revision on the
 * activity's worker. Any other mode scrolls to a chapter by index, using the chapter model's map
 * from each chapter's first block to its rendered view. Every path returns Done.INSTANCE.
 */
package app.ui;

import app.dispatch.DispatchTask;
import collections.ListChunker;

public final class ReportCallback implements functions.Callback {
    public final int mode;
    public final com.dorvovel.mobile.ReportActivity activity;

    public ReportCallback(com.dorvovel.mobile.ReportActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object call(Object value) {
        switch (this.mode) {
            // Scrolls so the chapter's first block sits 12 dp below the top of the scroll view;
            // when the model, chapter or view is missing there is no scroll, but the pending
            // position and tab are still updated.
            default: {
                final java.lang.Integer n = (java.lang.Integer)value;
                final int index = (int)n;
                final com.dorvovel.mobile.ReportActivity reportActivity = this.activity;
                final app.ui.ReportRenderer chapterModel = reportActivity.chapterModel;
                if (chapterModel != null) {
                    final android.widget.ScrollView scroll = reportActivity.scroll;
                    final app.ui.Chapter chapter = (app.ui.Chapter)ListChunker.getOrNull((java.util.List)chapterModel.chapters, index);
                    if (chapter != null) {
                        final android.view.View view = (android.view.View)chapterModel.sectionViews.get(ListChunker.first((java.util.List)chapter.blocks));
                        if (view != null) {
                            final android.graphics.Rect rect = new android.graphics.Rect();
                            view.getDrawingRect(rect);
                            // getDrawingRect gives the view's bounds in its own coordinates, and
                            // this converts them into the scroll view's content coordinates, which
                            // is what scrollTo expects.
                            scroll.offsetDescendantRectToMyCoords(view, rect);
                            final int top = rect.top;
                            final app.ui.ThemedUiFactory styler = chapterModel.styler;
                            final int n2 = 12;
                            final int offset = top - styler.dp(n2);
                            // Example: a top of 500 px with dp(12) equal to 36 px scrolls to 464;
                            // a block closer to the top than the margin gives a negative offset,
                            // which is clamped to 0.
                            int scrollY = offset;
                            if (offset < 0) {
                                scrollY = 0;
                            }
                            scroll.scrollTo(0, scrollY);
                        }
                    }
                }
                final android.widget.ScrollView scroll2 = reportActivity.scroll;
                // Recorded after scrolling, so the pair holds the chapter index and the scroll
                // position actually reached.
                reportActivity.pendingScroll = new common.AvatarOption((Object)n, (Object)scroll2.getScrollY());
                reportActivity.updateChapterTab();
                return app.core.Done.INSTANCE;
            }
            case 0: {
                final java.lang.String s = (java.lang.String)value;
                final int defaultResult = com.dorvovel.mobile.ReportActivity.DEFAULT;
                this.activity.finishWithBlock(s);
                return app.core.Done.INSTANCE;
            }
            case 1: {
                final java.lang.String comment = (java.lang.String)value;
                final int defaultResult2 = com.dorvovel.mobile.ReportActivity.DEFAULT;
                final com.dorvovel.mobile.ReportActivity reportActivity2 = this.activity;
                final int revision;
                try {
                    // getInt throws when "revision" is missing or not numeric; the exception is
                    // rethrown unchecked and not handled here.
                    revision = reportActivity2.artifact.getInt("revision");
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }

                final Object args = new DispatchTask(reportActivity2, revision, comment, 5);
                reportActivity2.worker.execute((Runnable) args);
                return app.core.Done.INSTANCE;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
