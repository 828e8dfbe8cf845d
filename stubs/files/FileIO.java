// Stands in for kotlin.io.FilesKt.readBytes under an invented name.
package files;

import java.io.File;

import kotlin.io.FilesKt;

/** Reads a whole file. */
public final class FileIO {
    private FileIO() {
    }

    public static byte[] readBytes(File file) {
        return FilesKt.readBytes(file);
    }
}
