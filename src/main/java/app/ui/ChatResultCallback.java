/*
 * Handles the end of a topic-suggestion fetch for TopicSuggestionView. e() acts only when its
 * captured generation still matches the view's, and then clears fetchInFlight. With no error
 * string it records the text as shown and runs the next callback. With an error it puts the view
 * into a retry state and re-renders it.
 */
package app.ui;

public final class ChatResultCallback implements Q0.p_2 {
   public final int generation;
   public final TopicSuggestionView owner;
   public final String text;
   public final ProjectTask callback;

   public ChatResultCallback(int generation, TopicSuggestionView owner, String text, ProjectTask callback) {
      this.generation = generation;
      this.owner = owner;
      this.text = text;
      this.callback = callback;
   }

   @Override
   public final Object e(Object payload, Object error) {
      String message = (String) error;
      TopicSuggestionView owner = this.owner;
      // Ignore results from an outdated request generation.
      if (this.generation == owner.generation) {
         owner.fetchInFlight = false;
         if (message == null) {
            owner.shownIds.add(this.text);
            // The callback passed at creation takes priority, and the view's pendingCallback runs
            // only when that callback is null.
            ProjectTask next = this.callback;
            if (next == null) {
               next = owner.pendingCallback;
            }

            if (next != null) {
               next.b();
            }
         } else {
            // Removes every queued message on the main handler, so no scheduled work runs on top
            // of the retry state.
            owner.mainHandler.removeCallbacksAndMessages(null);
            owner.loading = false;
            owner.refreshing = false;
            owner.showRetry = true;
            owner.statusMessage = "暂时未能准备新话题，请重试";
            owner.renderView(false);
         }

         // Cleared on both the success and the error path, so a later result does not reuse it.
         owner.pendingCallback = null;
      }

      return D0.i_2.a;
   }
}
