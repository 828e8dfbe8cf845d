/*
 * Holds an immutable snapshot of a pending chat message: key, text, whether recognition is
 * running, and an optional sending hint. `equals`, `hashCode` and `toString` cover all four
 * fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PendingChatPresentation {

    public final String key;
    public final String text;
    public final boolean recognizing;
    public final String sendingHint;

    /**
     * The constructor takes `sendingHint` before `recognizing`, unlike the field order. `text`
     * must not be null, while `key` and `sendingHint` may be.
     */
    public PendingChatPresentation(String key, String text, String sendingHint ,boolean recognizing) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.key = key;
        this.text = text;
        this.recognizing = recognizing;
        this.sendingHint = sendingHint;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingChatPresentation)) {
            return false;
        }
        PendingChatPresentation pendingChatPresentation = (PendingChatPresentation) obj;
        return Intrinsics.areEqual(this.key, pendingChatPresentation.key) && Intrinsics.areEqual(this.text, pendingChatPresentation.text) && this.recognizing == pendingChatPresentation.recognizing && Intrinsics.areEqual(this.sendingHint, pendingChatPresentation.sendingHint);
    }

    public final int hashCode() {
        // Mixes the same four fields that `equals` compares, with null `key` or `sendingHint`
        // counted as 0, so equal snapshots hash alike.
        return (this.sendingHint == null ? 0 : this.sendingHint.hashCode()) + ((Boolean.hashCode(this.recognizing) + E0.d_2.a((this.key == null ? 0 : this.key.hashCode()) * 31, 31, this.text)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PendingChatPresentation(key=");
        sb.append(this.key);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", recognizing=");
        sb.append(this.recognizing);
        sb.append(", sendingHint=");

        return E0.d_2.g(sb, this.sendingHint, ")");
    }
}
