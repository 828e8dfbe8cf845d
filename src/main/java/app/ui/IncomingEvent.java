/*
 * Holds an incoming event's kind, signature and value, and compares events by all three fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class IncomingEvent {
    public final String kind;
    public final String signature;
    public final String value;

    public IncomingEvent(String str, String str2, String str3) {
        // Only value is null-checked. kind and signature are stored as they are.
        Intrinsics.checkNotNullParameter(str3, "value");
        this.kind = str;
        this.signature = str2;
        this.value = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IncomingEvent)) {
            return false;
        }
        IncomingEvent incomingEvent = (IncomingEvent) obj;
        // areEqual treats two nulls as equal, so events match field by field even when kind or
        // signature is missing.
        if (!Intrinsics.areEqual(this.kind, incomingEvent.kind) || !Intrinsics.areEqual(this.signature, incomingEvent.signature) || !Intrinsics.areEqual(this.value, incomingEvent.value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on kind, so this method needs kind to be non-null.
        return this.value.hashCode() + E0.d_2.a(this.kind.hashCode() * 31, 31, this.signature);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Incoming(kind=");
        sb.append(this.kind);
        sb.append(", signature=");
        sb.append(this.signature);
        sb.append(", value=");
        return E0.d_2.g(sb, this.value, ")");
    }
}
