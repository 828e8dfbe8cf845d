package app.ui;

/**
 * The two timers a topic refresh starts, each dropped when the view has moved on to another
 * generation or the refresh has ended. Kind 0 (after 3 s) stops the loading state and keeps the
 * topics already shown, so a slow new set is parked instead of replacing them. Any other kind
 * (after 60 s) gives the refresh up: polling stops and the retry prompt is shown.
 */
public final class DelayedTopicTask implements Runnable {
    public final int generation;
    public final int kind;
    public final TopicSuggestionView view;

    public DelayedTopicTask(int generation, int kind, TopicSuggestionView view) {
        this.generation = generation;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        TopicSuggestionView view = this.view;
        if (this.generation != view.generation || !view.refreshing) {
            return;
        }
        switch (this.kind) {
            case 0:
                view.keepCurrent = true;
                view.loading = false;
                view.renderView(false);
                return;
            default:
                view.mainHandler.removeCallbacksAndMessages(null);
                view.loading = false;
                view.refreshing = false;
                view.showRetry = true;
                view.statusMessage = "暂时未能准备新话题，请重试";
                view.renderView(false);
                return;
        }
    }
}
