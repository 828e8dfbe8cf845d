/*
 * Immutable value describing one selectable voice by id, display name, description and preview
 * URL. equals compares all four strings null-safely. hashCode folds them in the same order using a
 * 31 multiplier.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AudioVoice {
    public final String description;
    public final String id;
    public final String name;
    public final String previewUrl;

    public AudioVoice(String id, String name, String description, String previewUrl) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.previewUrl = previewUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioVoice)) {
            return false;
        }
        AudioVoice audioVoice = (AudioVoice) obj;
        if (!Intrinsics.areEqual(this.id, audioVoice.id) || !Intrinsics.areEqual(this.name, audioVoice.name) || !Intrinsics.areEqual(this.description, audioVoice.description) || !Intrinsics.areEqual(this.previewUrl, audioVoice.previewUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id and previewUrl are dereferenced directly here, so hashing needs both to be non-null
        // even though the constructor does not check them.
        return this.previewUrl.hashCode() + E0.d_2.a(E0.d_2.a(this.id.hashCode() * 31, 31, this.name), 31, this.description);
    }

    @Override
    public final String toString() {
        return E0.d_2.g(new StringBuilder("AudioVoice(id=").append(this.id).append(", name=").append(this.name).append(", description=").append(this.description).append(", previewUrl="), this.previewUrl, ")");
    }
}
