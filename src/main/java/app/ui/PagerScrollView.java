package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal pager under a floating question: one page per question, each as wide as the
 * view. A swipe settles on the page nearest to where it was let go (or the next one, for a fling
 * far enough) and tells onPageSelected that page's index. While disabled it ignores touches, so
 * the pages don't move during a submission.
 */
public final class PagerScrollView extends HorizontalScrollView {
    public final functions.Callback onPageSelected;
    public int currentPage;
    /** Whether the gesture under way ended in a fling, which already chose the page. */
    public boolean flung;

    public PagerScrollView(Context context, functions.Callback onPageSelected) {
        super(context);
        this.onPageSelected = onPageSelected;
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFillViewport(true);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            this.flung = false;
        }
        boolean handled = super.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !this.flung) {
            settle();
        }
        return handled;
    }

    /** The fling is replaced by a scroll to the nearest page. */
    @Override
    public final void fling(int velocityX) {
        int width = getWidth();
        if (width <= 0) {
            super.fling(velocityX);
            return;
        }
        this.flung = true;
        int page = Math.round(getScrollX() / (float) width);
        // A fast swipe that didn't pass the halfway mark still moves one page.
        if (Math.abs(velocityX) > width && page == this.currentPage) {
            page += velocityX > 0 ? 1 : -1;
        }
        goTo(page);
    }

    public final void settle() {
        int width = getWidth();
        if (width > 0) {
            goTo(Math.round(getScrollX() / (float) width));
        }
    }

    private void goTo(int page) {
        int pages = getChildCount() > 0 ? Math.max(1, (getChildAt(0).getWidth() + getWidth() - 1) / Math.max(getWidth(), 1)) : 1;
        int target = Math.max(0, Math.min(page, pages - 1));
        smoothScrollTo(target * getWidth(), 0);
        if (target != this.currentPage) {
            this.currentPage = target;
            this.onPageSelected.f(Integer.valueOf(target));
        }
    }
}
