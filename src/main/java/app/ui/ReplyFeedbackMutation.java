/*
 * An immutable value that pairs a request path and a JSON body with a withdraw flag, and is
 * compared and hashed by all three.
 */
package app.ui;

import app.check.Intrinsics.Checks;

import org.json.JSONObject;

public final class ReplyFeedbackMutation {
    public final boolean withdraw;
    public final JSONObject body;
    public final String path;

    public ReplyFeedbackMutation(String path, JSONObject body, boolean withdraw) {
        Checks.checkParameter("path", path);
        this.path = path;
        // The body is not null-checked, but equals and hashCode call it directly, so it must be
        // non-null for them.
        this.body = body;
        this.withdraw = withdraw;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReplyFeedbackMutation)) {
            return false;
        }
        ReplyFeedbackMutation replyFeedbackMutation = (ReplyFeedbackMutation) obj;
        return Checks.areEqual(this.path, replyFeedbackMutation.path) && this.body.equals(replyFeedbackMutation.body) && this.withdraw == replyFeedbackMutation.withdraw;
    }

    @Override
    public final int hashCode() {
        // Combines path, body and withdraw in that order with multiplier 31, using the same fields
        // as equals.
        return Boolean.hashCode(this.withdraw) + ((this.body.hashCode() + (this.path.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ReplyFeedbackMutation(path=" + this.path + ", body=" + this.body + ", withdraw=" + this.withdraw + ")";
    }
}
