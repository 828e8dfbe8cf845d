/*
 * Immutable value describing the assistant's presentation: a display name, an avatar key, an
 * optional custom avatar, an optional chosen voice and the list of available voices. The
 * no-argument constructor supplies fixed defaults. equals, hashCode and toString all cover the
 * same five fields, so two instances with equal fields are interchangeable as map keys.
 */
package app.ui;

import java.util.List;

import runtime.NullChecks;
import app.collect.EmptyLists;
import util.StringHelpers;

public final class AssistantIdentity {
    public final String avatar;
    public final String customAvatar;
    public final String name;
    public final String voice;
    /**
     * Raw list of voice entries; it is required to be non-null, and the default constructor
     * supplies the shared EmptyLists.EMPTY instance.
     */
    public final List voices;

    public AssistantIdentity() {
        // Default identity: a fixed display name, the avatar key "logo", no custom avatar, no
        // selected voice and no voices.
        this("小算盘", "logo", null, null, EmptyLists.EMPTY);
    }

    /**
     * Arguments are name, avatar, customAvatar, voice and voices in that order; only customAvatar
     * and voice may be null, the other three are rejected by the null checks.
     */
    public AssistantIdentity(String str, String str2, String str3, String str4, List list) {
        NullChecks.checkNotNullParameter("name", str);
        NullChecks.checkNotNullParameter("avatar", str2);
        NullChecks.checkNotNullParameter("voices", list);
        this.name = str;
        this.avatar = str2;
        this.customAvatar = str3;
        this.voice = str4;
        this.voices = list;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AssistantIdentity)) {
            return false;
        }
        AssistantIdentity other = (AssistantIdentity) obj;
        // customAvatar and voice are compared null-aware, so two identities that both lack a
        // custom avatar still count as equal.
        if (!NullChecks.areEqual(this.name, other.name) || !NullChecks.areEqual(this.avatar, other.avatar) || !NullChecks.areEqual(this.customAvatar, other.customAvatar) || !NullChecks.areEqual(this.voice, other.voice) || !NullChecks.areEqual(this.voices, other.voices)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Standard 31-multiplier chain over the fields in declaration order, with a null
        // customAvatar or voice adding 0. With both null the result is voices.hashCode() + mixHash
        // * 961, since each of the two following steps multiplies by 31.
        int hashCode = this.name.hashCode() * 31;
        int mixHash = StringHelpers.mixHash(hashCode, 31, this.avatar);
        String str = this.customAvatar;
        // The local hashCode variable is reused to hold each optional field's contribution in
        // turn.
        if (str == null) {
            hashCode = 0;
        } else {
            hashCode = str.hashCode();
        }
        int i = (mixHash + hashCode) * 31;
        String str2 = this.voice;
        if (str2 != null) {
            hashCode = str2.hashCode();
        } else {
            hashCode = 0;
        }
        return this.voices.hashCode() + ((i + hashCode) * 31);
    }

    public final String toString() {
        String str = this.name;
        String str2 = this.avatar;
        String str3 = this.customAvatar;
        String str4 = this.voice;
        List list = this.voices;
        // Produces text of the form AssistantIdentity(name=..., avatar=..., customAvatar=...,
        // voice=..., voices=...), with nulls printed as "null".
        StringBuilder sb = new StringBuilder("AssistantIdentity(name=");
        sb.append(str);
        sb.append(", avatar=");
        sb.append(str2);
        sb.append(", customAvatar=");
        sb.append(str3);
        sb.append(", voice=");
        sb.append(str4);
        sb.append(", voices=");
        sb.append(list);
        sb.append(")");
        return sb.toString();
    }
}
