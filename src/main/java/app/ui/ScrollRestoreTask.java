/*
 * Restores the conversation drawer's scroll position after a render, as a posted Runnable. It does
 * nothing if the drawer has rendered again since generation was captured, or, when keepPosition is
 * set, if the scroll has moved away from scrollY. Otherwise it scrolls and then refreshes the
 * list's pinned state.
 */
package app.ui;

import android.view.View;

public final class ScrollRestoreTask implements Runnable {
    public final int generation;
    public final ConversationDrawer host;
    public final boolean keepPosition;
    public final int scrollY;
    public final String tag;
    public final int offset;

    public ScrollRestoreTask(int generation, ConversationDrawer host, boolean keepPosition, int scrollY, String tag, int offset) {
        this.generation = generation;
        this.host = host;
        this.keepPosition = keepPosition;
        this.scrollY = scrollY;
        this.tag = tag;
        this.offset = offset;
    }

    @Override
    public final void run() {
        // A generation mismatch means a newer render owns the position. A moved scroll means the
        // position has already changed and is not overridden.
        if (this.generation != this.host.renderVersion || this.keepPosition && this.host.scroll.getScrollY() != this.scrollY) {
            return;
        }
        View anchor = null;
        if (this.tag != null) {
            // A null tag, or a tag with no matching row, leaves anchor null.
            anchor = this.host.rows.findViewWithTag(this.tag);
        }
        // With keepPosition and an anchor at top 500 and an offset of 120, the drawer scrolls to
        // 380. Otherwise it returns to scrollY.
        this.host.scroll.scrollTo(0, this.keepPosition && anchor != null ? anchor.getTop() - this.offset : this.scrollY);
        this.host.conversationList.updatePinned();
    }
}
