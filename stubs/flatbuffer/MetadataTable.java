// Stand-in for emoji2's FlatBuffers table MetadataList (androidx.emoji2.text.flatbuffer), on flatbuffers-java's Table, under the name the code uses.
package flatbuffer;

import com.google.flatbuffers.Table;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The emoji metadata list: field 6 is the vector of items. */
public final class MetadataTable extends Table {
    /** "meta", the OpenType table that holds data maps. */
    private static final int META_TAG = 0x6D657461;
    /** "Emji", the data map with the emoji metadata. */
    private static final int EMJI_TAG = 0x456D6A69;

    public ByteBuffer buffer;
    public int position;

    public static MetadataTable getRootAs(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return new MetadataTable().init(bb.getInt(bb.position()) + bb.position(), bb);
    }

    /**
     * The metadata list inside an emoji font file (OpenType): the "Emji" data map of the font's
     * "meta" table. Throws IOException when the font has no such table or map.
     */
    public static MetadataTable read(ByteBuffer font) throws IOException {
        ByteBuffer bb = font.duplicate();
        bb.order(ByteOrder.BIG_ENDIAN);
        int start = bb.position();
        int numTables = bb.getShort(start + 4) & 0xffff;
        long metaOffset = -1;
        for (int i = 0; i < numTables; i++) {
            int record = start + 12 + i * 16;
            if (bb.getInt(record) == META_TAG) {
                metaOffset = bb.getInt(record + 8) & 0xffffffffL;
                break;
            }
        }
        if (metaOffset < 0) {
            throw new IOException("Cannot read metadata.");
        }
        int meta = (int) (start + metaOffset);
        long numDataMaps = bb.getInt(meta + 12) & 0xffffffffL;
        for (int i = 0; i < numDataMaps; i++) {
            int map = meta + 16 + i * 12;
            if (bb.getInt(map) == EMJI_TAG) {
                int dataOffset = bb.getInt(map + 4);
                bb.position(meta + dataOffset);
                return getRootAs(bb.slice());
            }
        }
        throw new IOException("Cannot read metadata.");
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
