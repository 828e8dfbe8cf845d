/*
 * Runnable that scrolls a ChapterNavigator to its selected entry when run. Both mode values lead
 * to the same scrollToSelected call.
 */
package app.ui;

public final class RunnableWrapper implements Runnable {
    public final int mode;
    public final ChapterNavigator target;

    public RunnableWrapper(ChapterNavigator chapterNavigator, int mode) {
        this.mode = mode;
        this.target = chapterNavigator;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.scrollToSelected();
                return;
            default:
                this.target.scrollToSelected();
                return;
        }
    }
}
