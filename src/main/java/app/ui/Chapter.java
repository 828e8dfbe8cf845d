/*
 * Holds one chapter's data in nine public final fields that are fixed at construction, and gives
 * it value-style equals, hashCode and toString. Only id is null-checked when the object is built;
 * every other reference may be null. equals compares every field in declaration order, using
 * null-aware checks for strings and int comparison for position. hashCode mixes in the same fields
 * in the same order.
 */
package app.ui;

import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class Chapter {

    public final String accent;
    public final List blocks;
    public final JSONObject heading;
    public final String icon;
    public final String id;
    public final int position;
    public final JSONObject region;
    public final String scope;
    public final String title;

    /**
     * Passing a null id throws before any field is set; title, blocks, icon, scope, heading,
     * accent and region are stored as given.
     */
    public Chapter(String str, String str2, List list, String str3, String str4, JSONObject jSONObject, int i, String str5, JSONObject jSONObject2) {
        Intrinsics.checkNotNullParameter(str, "id");
        this.id = str;
        this.title = str2;
        this.blocks = list;
        this.icon = str3;
        this.scope = str4;
        this.heading = jSONObject;
        this.position = i;
        this.accent = str5;
        this.region = jSONObject2;
    }

    /**
     * heading and region are org.json JSONObjects, which do not override equals, so two chapters
     * match only when they hold the very same heading and region instances. blocks is compared
     * with List.equals, element by element.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Chapter)) {
            return false;
        }
        Chapter chapter = (Chapter) obj;
        if (!Intrinsics.areEqual(this.id, chapter.id)) {
            return false;
        }
        String str = this.title;
        String str2 = chapter.title;
        if (str == null) {
            if (str2 != null) {
                return false;
            }
        } else if (!str.equals(str2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.blocks, chapter.blocks)) {
            return false;
        }
        String str3 = this.icon;
        String str4 = chapter.icon;
        if (str3 == null) {
            if (str4 != null) {
                return false;
            }
        } else if (!str3.equals(str4)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scope, chapter.scope)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.heading, chapter.heading)) {
            return false;
        }
        if (this.position != chapter.position) {
            return false;
        }
        String str5 = this.accent;
        String str6 = chapter.accent;
        if (str5 == null) {
            if (str6 != null) {
                return false;
            }
        } else if (!str5.equals(str6)) {
            return false;
        }
        return Intrinsics.areEqual(this.region, chapter.region);
    }

    /**
     * blocks, heading and region are dereferenced with no null check, so hashCode needs them
     * non-null even though the constructor accepts null. title, icon, scope and accent go through
     * E0.d_2.a instead.
     */
    @Override
    public final int hashCode() {
        int m = E0.d_2.a(this.id.hashCode() * 31, 31, this.title);
        int m1 = E0.d_2.a(E0.d_2.a((this.blocks.hashCode() + m) * 31, 31, this.icon), 31, this.scope);
        int i = (this.heading.hashCode() + m1) * 31;
        int m2 = E0.d_2.a((Integer.hashCode(this.position) + i) * 31, 31, this.accent);
        return this.region.hashCode() + m2;
    }

    @Override
    public final String toString() {
        return "Chapter(id=" + this.id + ", title=" + this.title + ", blocks=" + this.blocks + ", icon=" + this.icon + ", scope=" + this.scope + ", heading=" + this.heading + ", position=" + this.position + ", accent=" + this.accent + ", region=" + this.region + ")";
    }
}
