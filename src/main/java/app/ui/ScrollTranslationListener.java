package app.ui;

import android.view.View;

import java.util.List;

/**
 * Moves views along with a scroll, so that they seem to stand still or stick; kind picks them:
 * 0 keeps a report table's first-column cells (the list given) at the left edge while the table
 * scrolls sideways, 1 pins the SectionLayout's current heading under the top as its list scrolls.
 */
public final class ScrollTranslationListener implements View.OnScrollChangeListener {
    public final int kind;
    public final Object target;

    public ScrollTranslationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (this.kind) {
            case 0:
                for (Object cell : (List) this.target) {
                    ((View) cell).setTranslationX(scrollX);
                }
                return;
            default:
                ((SectionLayout) this.target).updatePinned();
                return;
        }
    }
}
