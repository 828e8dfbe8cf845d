// Stand-in for emoji2's FontRequestEmojiCompatConfig (minified o_2): the metadata loader it carries.
package androidx.emoji2.text;

public final class o_2 {
    /** mMetadataLoader */
    public final n_2 a;

    public o_2(n_2 metadataLoader) {
        this.a = metadataLoader;
    }
}
