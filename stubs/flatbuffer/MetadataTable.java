// Stand-in for emoji2's FlatBuffers table MetadataList (androidx.emoji2.text.flatbuffer), on flatbuffers-java's Table, under the name the code uses.
package flatbuffer;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The emoji metadata list: field 6 is the vector of items. */
public final class MetadataTable extends Table {
    public ByteBuffer buffer;
    public int position;

    public static MetadataTable getRootAs(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return new MetadataTable().init(bb.getInt(bb.position()) + bb.position(), bb);
    }

    public MetadataTable init(int position, ByteBuffer buffer) {
        __reset(position, buffer);
        this.buffer = buffer;
        this.position = position;
        return this;
    }

    /** The field's offset from the table start, or 0 when the field is absent. */
    public int offset(int vtableOffset) {
        return __offset(vtableOffset);
    }

    /** Item j of the list, read into entry. */
    public MetadataEntry list(MetadataEntry entry, int j) {
        int o = __offset(6);
        return o != 0 ? entry.init(__indirect(__vector(o) + j * 4), bb) : null;
    }
}
