// Stand-in for zxing-android-embedded's DefaultDecoderFactory, under the name the code uses.
package decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/** Makes ZXing readers for the formats set in formats (all formats when null). */
public final class FormatDecoderFactory {
    /** The merged class's selector (1 for this role). */
    public final int kind;
    public Collection<BarcodeFormat> formats;

    public FormatDecoderFactory(int kind) {
        this.kind = kind;
    }

    public MultiFormatReader createReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        return reader;
    }
}
