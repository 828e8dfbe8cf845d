// Stand-in for the merged helper host C0.a_2 (Kotlin runtime: CollectionsKt.listOf, SetsKt.setOf, RangesKt, CloseableKt, TextStreamsKt, ByteStreamsKt, MathKt, ComparisonsKt, Regex's findNext, ProgressionUtilKt; and emoji2's MetadataListReader.read and MetadataRepoLoaderCallback type).
package C0;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.internal.ProgressionUtilKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.math.MathKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * R8 merged these statics under one name. As an instance it is the callback that a font loader
 * tells of the loaded metadata (E) or of the failure (D).
 */
public abstract class a_2 {
    /** MetadataRepoLoaderCallback.onLoaded */
    public abstract void E(Object metadataRepo);

    /** MetadataRepoLoaderCallback.onFailed */
    public abstract void D(Throwable throwable);

    /** CollectionsKt.listOf(element) */
    public static List C(Object element) {
        return CollectionsKt.listOf(element);
    }

    /** SetsKt.setOf(vararg elements) */
    public static Set N(Object[] elements) {
        return SetsKt.setOf(elements);
    }

    /** RangesKt.until(from, to) */
    public static V0.a_2 R(int from, int to) {
        IntRange range = RangesKt.until(from, to);
        return new V0.c_2(range.getFirst(), range.getLast(), 1);
    }

    /** RangesKt.coerceIn(value, min, max) */
    public static int l(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** RangesKt.coerceIn(value, min, max) */
    public static float k(float value, float minimumValue, float maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** RangesKt.coerceIn(value, min, max) */
    public static double j(double value, double minimumValue, double maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** RangesKt.coerceIn(value, range) */
    public static int m(int value, V0.a_2 range) {
        return RangesKt.coerceIn(value, new IntRange(range.a, range.b));
    }

    /** RangesKt.coerceAtMost(value, max) */
    public static long n(long value, long maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /** ComparisonsKt.compareValues(a, b), with null first */
    public static int o(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    /** ProgressionUtilKt.getProgressionLastElement(start, end, step) */
    public static int z(int start, int end, int step) {
        return ProgressionUtilKt.getProgressionLastElement(start, end, step);
    }

    /** CloseableKt.closeFinally(closeable, cause) */
    public static void g(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** ByteStreamsKt.readBytes(stream) */
    public static byte[] G(InputStream stream) {
        return ByteStreamsKt.readBytes(stream);
    }

    /** TextStreamsKt.readText(reader) */
    public static String H(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    /** MathKt.roundToInt(value) */
    public static int J(float value) {
        return MathKt.roundToInt(value);
    }

    /** Regex's findNext: the next match of the matcher from the index on, or null. */
    public static Y0.g_2 a(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new Y0.g_2(matcher, input) : null;
    }

    /**
     * emoji2's MetadataListReader.read: finds the emoji metadata in an OpenType font (the "Emji" entry of
     * its "meta" table) and reads it as a MetadataTable.
     */
    public static flatbuffer.MetadataTable F(ByteBuffer font) throws IOException {
        ByteBuffer buffer = font.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        int start = buffer.position();
        int numTables = buffer.getShort(start + 4) & 0xFFFF;
        for (int i = 0; i < numTables; i++) {
            int record = start + 12 + i * 16;
            if (buffer.getInt(record) != 0x6D657461) { // "meta"
                continue;
            }
            int meta = start + buffer.getInt(record + 8);
            int maps = buffer.getInt(meta + 12);
            for (int j = 0; j < maps; j++) {
                int map = meta + 16 + j * 12;
                if (buffer.getInt(map) == 0x456D6A69) { // "Emji"
                    buffer.position(meta + buffer.getInt(map + 4));
                    return flatbuffer.MetadataTable.getRootAs(buffer);
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
