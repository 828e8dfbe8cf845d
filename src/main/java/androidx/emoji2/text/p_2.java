// Stand-in for emoji2's MetadataRepo.Node (minified p_2): the codepoint trie of a metadata repository.
package androidx.emoji2.text;

import android.util.SparseArray;

public final class p_2 {
    public final SparseArray<p_2> children;
    public s_2 data;

    public p_2(int defaultChildrenSize) {
        this.children = new SparseArray<>(defaultChildrenSize);
    }

    /** put: files the emoji under its codepoints start..end, one trie level each. */
    public void a(s_2 emoji, int start, int end) {
        int codepoint = emoji.getCodepointAt(start);
        p_2 node = children.get(codepoint);
        if (node == null) {
            node = new p_2(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.a(emoji, start + 1, end);
        } else {
            node.data = emoji;
        }
    }
}
