/*
 * Pairs a JSON object with a byte array that may be null, and gives them value-style equals,
 * hashCode and toString.
 */
package app.ui;

import java.util.Arrays;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class WireMessage {
    public final byte[] bytes;
    public final JSONObject json;

    public WireMessage(JSONObject json, byte[] bArr) {
        this.json = json;
        this.bytes = bArr;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WireMessage)) {
            return false;
        }
        WireMessage wireMessage = (WireMessage) other;
        if (!Intrinsics.areEqual(this.json, wireMessage.json)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bytes, wireMessage.bytes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the json hash with the array's content hash, using the usual 31 multiplier. A
        // null array adds 0, while a null json would throw here.
        int hashCode = this.json.hashCode() * 31;
        byte[] bArr = this.bytes;
        return hashCode + (bArr == null ? 0 : Arrays.hashCode(bArr));
    }

    @Override
    public final String toString() {
        // Arrays.toString prints null for a null array, so toString works when bytes is null.
        String arrays = Arrays.toString(this.bytes);
        return "Wire(json=" + this.json + ", bytes=" + arrays + ')';
    }
}
