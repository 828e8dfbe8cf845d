/*
 * Forwards a JSON result and error string to the topic view's onResponse with the generation
 * captured at creation. Kind 1 first clears pendingResponse when the result is a success for the
 * current generation.
 */
package app.ui;

import org.json.JSONObject;

public final class ResultCallback3 implements Q0.p_2 {
    public final int kind;
    public final int generation;
    public final TopicSuggestionView view;

    /**
     * Takes the generation first and the kind second.
     */
    public ResultCallback3(int i, int i2, TopicSuggestionView topicSuggestionView) {
        this.kind = i2;
        this.view = topicSuggestionView;
        this.generation = i;
    }

    /**
     * This constructor always produces kind 1.
     */
    public ResultCallback3(int i, TopicSuggestionView topicSuggestionView) {
        this.kind = 1;
        this.generation = i;
        this.view = topicSuggestionView;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        JSONObject jSONObject = (JSONObject) obj;
        String str = (String) obj2;
        switch (this.kind) {
            case 0:
                this.view.onResponse(this.generation, str, jSONObject);
                return D0.i_2.a;
            case 1:
                TopicSuggestionView topicSuggestionView = this.view;
                int i = topicSuggestionView.generation;
                int i2 = this.generation;
                // With generation 3 current, no error and a non-null JSON, pendingResponse is
                // cleared; any other combination leaves it, and onResponse is called either way.
                if (i2 == i && str == null && jSONObject != null) {
                    topicSuggestionView.pendingResponse = null;
                }
                topicSuggestionView.onResponse(i2, str, jSONObject);
                return D0.i_2.a;
            default:
                this.view.onResponse(this.generation, str, jSONObject);
                return D0.i_2.a;
        }
    }
}
