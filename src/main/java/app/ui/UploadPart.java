/*
 * Immutable description of one file to upload: a name, a MIME type, a byte size and a Function0
 * that provides its content when called. equals and hashCode include open, which is compared
 * through the function object's own equals, alongside the three plain fields.
 */
package app.ui;

public final class UploadPart {
    public final kotlin.jvm.functions.Function0 open;
    public final long size;
    public final String mime;
    public final String name;

    public UploadPart(String name, String mime, long size, kotlin.jvm.functions.Function0 open) {
        this.name = name;
        this.mime = mime;
        this.size = size;
        this.open = open;
    }

    public final kotlin.jvm.functions.Function0 getOpen() {
        return this.open;
    }

    public final long getSize() {
        return this.size;
    }

    @Override
    public final boolean equals(Object obj) {
        // A part equals itself; otherwise name, mime, size and open must all match, and name, mime
        // and open are dereferenced without null checks.
        if (this != obj && (!(obj instanceof UploadPart) || !this.name.equals(((UploadPart) obj).name) || !this.mime.equals(((UploadPart) obj).mime) || this.size != ((UploadPart) obj).size || !this.open.equals(((UploadPart) obj).open))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.open.hashCode() + ((Long.hashCode(this.size) + E0.d_2.a(this.name.hashCode() * 31, 31, this.mime)) * 31);
    }

    @Override
    public final String toString() {
        return "UploadPart(name=" + this.name + ", mime=" + this.mime + ", size=" + this.size + ", open=" + this.open + ")";
    }
}
