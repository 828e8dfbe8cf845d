package app.ui;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report's metric cards in a grid that fits the width: one MetricCardView per card, in the
 * block's column count (at most, since a column is never narrower than 140dp), in as many columns
 * of at least 160dp as fit when the block gives none, or one under another for the "list" layout
 * (then drawn as lines). Cards outside an embedded report take focus, so each is read on its own.
 */
public final class ResponsiveGridLayout extends FrameLayout {
    public final ArrayList cards = new ArrayList();

    public ResponsiveGridLayout(Context context, List rows, boolean briefingMode, boolean interactive, boolean listLayout, int columns) {
        super(context);
        ThemedUiFactory style = new ThemedUiFactory(context, (JSONObject) null);
        for (Object row : rows) {
            MetricCardView card;
            try {
                card = new MetricCardView(style, (JSONObject) row, briefingMode, listLayout);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            card.setFocusable(interactive);
            this.cards.add(card);
        }
        int maxColumns;
        int minWidthDp;
        if (listLayout) {
            maxColumns = 1;
            minWidthDp = 0;
        } else if (columns > 0) {
            maxColumns = columns;
            minWidthDp = 140;
        } else {
            // 0 lets the tiles take as many columns as the width holds.
            maxColumns = 0;
            minWidthDp = 160;
        }
        addView(new TileLayout(context, this.cards, maxColumns, minWidthDp, 12), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
