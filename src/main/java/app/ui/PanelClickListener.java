/*
 * Handles clicks for a TopicSuggestionView; kind 0 toggles the panel open or closed, and any other
 * kind asks for fresh suggestions. When the panel opens, an expired stored response is cleared
 * along with its entries and request id, which leads to a refresh, while a still-valid one is
 * reported as shown. Closing the panel only re-renders it.
 */
package app.ui;

import android.view.View;

import org.json.JSONObject;

public final class PanelClickListener implements View.OnClickListener {
    public final int kind;
    public final TopicSuggestionView panel;

    public PanelClickListener(int kind, TopicSuggestionView topicSuggestionView) {
        this.kind = kind;
        this.panel = topicSuggestionView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                TopicSuggestionView topicSuggestionView = this.panel;
                topicSuggestionView.expanded = !topicSuggestionView.expanded;
                // The panel re-renders with its new state before any fetch or report starts.
                topicSuggestionView.renderView(true);
                if (topicSuggestionView.expanded) {
                    JSONObject response = topicSuggestionView.currentResponse;
                    if (response != null) {
                        // Discard an expired response so it is fetched again.
                        if (TopicSuggestionView.isExpired(response)) {
                            topicSuggestionView.currentResponse = null;
                            topicSuggestionView.entries = E0.v_2.a;
                            topicSuggestionView.requestId = null;
                        }
                    }
                    if (topicSuggestionView.currentResponse == null) {
                        topicSuggestionView.refresh();
                    } else {
                        topicSuggestionView.reportShown(null);
                    }
                }
                return;
            }
            default: {
                TopicSuggestionView topicSuggestionView = this.panel;
                // Clicks are ignored while a refresh is already running.
                if (topicSuggestionView.refreshing) {
                    return;
                }
                // The request id is kept only when a retry is being offered or a response is
                // pending; otherwise it is cleared before refreshing.
                if (!topicSuggestionView.showRetry && topicSuggestionView.pendingResponse == null) {
                    topicSuggestionView.requestId = null;
                }
                topicSuggestionView.refresh();
                return;
            }
        }
    }
}
