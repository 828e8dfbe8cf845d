/*
 * Runs as a delayed timeout for a topic-suggestion refresh. It acts only when the generation
 * captured at posting still matches and a refresh is running, so timers from older refreshes do
 * nothing. Kind 0 is a soft timeout that keeps the current topics and shows a waiting note. Any
 * other kind abandons the refresh and offers a retry.
 */
package app.ui;

public final class ReadyTimeoutRunnable implements Runnable {
    public final int kind;
    public final int generation;
    public final TopicSuggestionView view;

    /**
     * Takes the generation first and the kind second.
     */
    public ReadyTimeoutRunnable(int i, int i2, TopicSuggestionView topicSuggestionView) {
        this.kind = i2;
        this.generation = i;
        this.view = topicSuggestionView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TopicSuggestionView topicSuggestionView = this.view;
                int i = this.generation;
                int i2 = topicSuggestionView.generation;
                if (i == i2 && topicSuggestionView.refreshing) {
                    topicSuggestionView.keepCurrent = true;
                    topicSuggestionView.loading = false;
                    topicSuggestionView.statusMessage = "新话题还在准备，稍后可再换一组";
                    topicSuggestionView.renderView(false);
                }
                return;
            default:
                TopicSuggestionView topicSuggestionView2 = this.view;
                int i3 = this.generation;
                int i4 = topicSuggestionView2.generation;
                if (i3 == i4 && topicSuggestionView2.refreshing) {
                    // Bumping the generation makes late replies or timers from this refresh fail
                    // their checks, and removeCallbacksAndMessages(null) drops every pending post
                    // on the handler.
                    topicSuggestionView2.generation = i4 + 1;
                    topicSuggestionView2.mainHandler.removeCallbacksAndMessages(null);
                    topicSuggestionView2.refreshing = false;
                    topicSuggestionView2.loading = false;
                    topicSuggestionView2.showRetry = true;
                    topicSuggestionView2.fetchInFlight = false;
                    topicSuggestionView2.pendingCallback = null;
                    topicSuggestionView2.statusMessage = "暂时未能准备新话题，请重试";
                    topicSuggestionView2.renderView(false);
                }
                return;
        }
    }
}
