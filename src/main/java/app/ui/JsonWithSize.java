/*
 * Holds a JSON string together with a byte count, with equality, hashing and toString all based on
 * both fields.
 */
package app.ui;

import app.check.Intrinsics;

public final class JsonWithSize {
    public final int bytes;
    public final String json;

    public JsonWithSize(String str, int i) {
        this.json = str;
        this.bytes = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof JsonWithSize) {
            JsonWithSize jsonWithSize = (JsonWithSize) obj;
            if (Intrinsics.Checks.areEqual(this.json, jsonWithSize.json) && this.bytes == jsonWithSize.bytes) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        String str = this.json;
        // A null json hashes as 0. For example, a null json with bytes 5 gives 5, and a non-null
        // json adds 31 times its hash.
        return Integer.hashCode(this.bytes) + ((str == null ? 0 : str.hashCode()) * 31);
    }

    public final String toString() {
        // Prints with the label Entry rather than the class name.
        return "Entry(json=" + this.json + ", bytes=" + this.bytes + ")";
    }
}
