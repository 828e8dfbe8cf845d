// Stand-in for emoji2's TypefaceEmojiRasterizer (minified s_2); here because its repository is the app build's merged ThemedUiFactory (kind 4).
package androidx.emoji2.text;

import app.ui.ThemedUiFactory;
import flatbuffer.MetadataEntry;
import flatbuffer.MetadataTable;

/** One emoji of a metadata repository: item index of its metadata list. */
public final class s_2 {
    public final ThemedUiFactory a;
    public final int b;

    public s_2(ThemedUiFactory repo, int index) {
        this.a = repo;
        this.b = index;
    }

    /** getMetadataItem */
    public MetadataEntry b() {
        return ((MetadataTable) a.first).list(new MetadataEntry(), b);
    }

    public int getCodepointAt(int index) {
        return b().codepoints(index);
    }
}
