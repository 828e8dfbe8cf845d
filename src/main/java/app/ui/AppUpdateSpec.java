/*
 * Immutable value describing one app update package, covering its version and code, target package
 * and minimum SDK, and its download location, digest, size and notes. equals, hashCode and
 * toString each cover all nine fields, so two specs match only when every field agrees.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateSpec {
    public final long bytes;
    public final long code;
    public final String json;
    public final int minSdk;
    public final String notes;
    public final String packageName;
    public final String sha256;
    public final String url;
    public final String version;

    public AppUpdateSpec(String version, long code, String packageName, int minSdk, String url, String sha256, long bytes, String notes, String json) {
        // Only packageName is checked here. hashCode calls version.hashCode and json.hashCode
        // directly, so hashing also needs those two to be non-null.
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.version = version;
        this.code = code;
        this.packageName = packageName;
        this.minSdk = minSdk;
        this.url = url;
        this.sha256 = sha256;
        this.bytes = bytes;
        this.notes = notes;
        this.json = json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppUpdateSpec)) {
            return false;
        }
        AppUpdateSpec appUpdateSpec = (AppUpdateSpec) obj;
        // Intrinsics.areEqual compares the strings null-safely, while code, minSdk and bytes are
        // compared as primitive values.
        if (!Intrinsics.areEqual(this.version, appUpdateSpec.version) || this.code != appUpdateSpec.code || !Intrinsics.areEqual(this.packageName, appUpdateSpec.packageName) || this.minSdk != appUpdateSpec.minSdk || !Intrinsics.areEqual(this.url, appUpdateSpec.url) || !Intrinsics.areEqual(this.sha256, appUpdateSpec.sha256) || this.bytes != appUpdateSpec.bytes || !Intrinsics.areEqual(this.notes, appUpdateSpec.notes) || !Intrinsics.areEqual(this.json, appUpdateSpec.json)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running hash by 31 before adding the next field, in constructor
        // order, and json is added last. This keeps the hash consistent with equals, since both
        // use the same nine fields.
        int hashCode = this.version.hashCode() * 31;
        int a = E0.d_2.a((Long.hashCode(this.code) + hashCode) * 31, 31, this.packageName);
        int a2 = E0.d_2.a(E0.d_2.a((Integer.hashCode(this.minSdk) + a) * 31, 31, this.url), 31, this.sha256);
        return this.json.hashCode() + E0.d_2.a((Long.hashCode(this.bytes) + a2) * 31, 31, this.notes);
    }

    @Override
    public final String toString() {
        return "AppUpdateSpec(version=" + this.version + ", code=" + this.code + ", packageName=" + this.packageName + ", minSdk=" + this.minSdk + ", url=" + this.url + ", sha256=" + this.sha256 + ", bytes=" + this.bytes + ", notes=" + this.notes + ", json=" + this.json + ")";
    }
}
