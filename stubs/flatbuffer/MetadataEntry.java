// Stand-in for emoji2's FlatBuffers table MetadataItem (androidx.emoji2.text.flatbuffer), on flatbuffers-java's Table, under the name the code uses.
package flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/** One emoji: field 4 is its id, field 16 the vector of its codepoints. */
public final class MetadataEntry extends Table {
    public ByteBuffer buffer;
    public int position;

    public MetadataEntry init(int position, ByteBuffer buffer) {
        __reset(position, buffer);
        this.buffer = buffer;
        this.position = position;
        return this;
    }

    public int offset(int vtableOffset) {
        return __offset(vtableOffset);
    }

    public int codepoints(int j) {
        int o = __offset(16);
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    public int codepointsLength() {
        int o = __offset(16);
        return o != 0 ? __vector_len(o) : 0;
    }
}
