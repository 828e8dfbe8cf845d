package app.ui;

import org.json.JSONObject;

/**
 * One-argument lambdas over a captured JSON object; kind picks the lambda:
 * 0 replaces a "{{name}}" match by the binding of that name in the object, keeping the match as it
 * was when there is none, and 2 gives a chosen question option's label.
 */
public final class JsonFilterCallback implements Q0.l_2 {
    public final int kind;
    public final JSONObject json;

    public JsonFilterCallback(int kind, JSONObject json) {
        this.kind = kind;
        this.json = json;
    }

    @Override
    public final Object f(Object obj) {
        switch (this.kind) {
            case 0: {
                kotlin.text.MatchResult match = (kotlin.text.MatchResult) obj;
                String name = match.getGroupValues().get(1).trim();
                Object value = this.json.opt(name);
                return value == null || value == JSONObject.NULL ? match.getValue() : value.toString();
            }
            default:
                return AssistantUtils.optStringOrEmpty("label", (JSONObject) obj);
        }
    }
}
