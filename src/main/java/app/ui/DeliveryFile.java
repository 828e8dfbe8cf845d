/*
 * Holds one delivered file entry: an index, a name and optional audio JSON, checked on
 * construction and compared by value.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class DeliveryFile {
    public final int index;
    public final String name;
    public final JSONObject audio;

    public DeliveryFile(int index, String name, JSONObject audio) {
        this.index = index;
        this.name = name;
        this.audio = audio;
        // Rejects a negative index or a blank name (empty or whitespace only) with
        // IllegalArgumentException; audio may be null.
        if (index < 0 || StringsKt.isBlank(name)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final JSONObject getAudio() {
        return this.audio;
    }

    @Override
    public final String toString() {
        return "DeliveryFile(index=" + this.index + ", name=" + this.name + ", audio=" + this.audio + ")";
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual 31 multiplier; a null audio adds 0, which is
        // consistent with equals treating two null audios as equal.
        int result = (Integer.hashCode(this.index) * 31 + this.name.hashCode()) * 31;
        return result + (this.audio == null ? 0 : this.audio.hashCode());
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DeliveryFile)) {
            return false;
        }
        DeliveryFile other = (DeliveryFile) object;
        if (this.index != other.index) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audio, other.audio)) {
            return false;
        }
        return true;
    }
}
