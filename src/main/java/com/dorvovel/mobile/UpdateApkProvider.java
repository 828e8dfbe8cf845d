/*
 * Exposes downloaded update APK files to other apps as read-only content. Every URI goes through
 * resolveFile before a file is opened or described. resolveFile checks the authority and the file
 * name shape, then confirms the file is a real file directly inside the app's external downloads
 * "updates" folder. openFile returns a read-only descriptor, query reports a fixed display name
 * and the size, and insert, update and delete are refused.
 */
package com.dorvovel.mobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.regex.Pattern;

public final class UpdateApkProvider extends ContentProvider {
    /**
     * Returns the update file for a URI. Any check that fails raises IllegalArgumentException.
     */
    public final File resolveFile(Uri uri) {
        try {
            String authority = uri.getAuthority();
            Context context = getContext();
            Objects.requireNonNull(context);
            // Only URIs under this package's ".updates" authority are served, and they must have
            // exactly one path segment.
            if (!Objects.equals(authority, context.getPackageName() + ".updates")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (uri.getPathSegments().size() != 1) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // The name must be exactly 64 lowercase hex digits followed by ".apk", so uppercase
            // digits fail. A null segment becomes "" so it fails the match instead of throwing.
            Pattern pattern = Pattern.compile("[0-9a-f]{64}\\.apk");
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment == null) {
                lastPathSegment = "";
            }
            if (!pattern.matcher(lastPathSegment).matches()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            Context storageContext = getContext();
            Objects.requireNonNull(storageContext);
            File externalFilesDir = storageContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File updatesDir = new File(externalFilesDir, "updates").getCanonicalFile();
            String fileName = uri.getLastPathSegment();
            Objects.requireNonNull(fileName);
            File apkFile = new File(updatesDir, fileName).getCanonicalFile();
            // After canonicalisation, which resolves symbolic links, the file must still sit
            // directly in the updates folder and must be an existing regular file.
            if (!Objects.equals(apkFile.getParentFile(), updatesDir) || !apkFile.isFile()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            return apkFile;
        } catch (Throwable thrown) {
            // IllegalArgumentException passes through unchanged, and checked ones such as the
            // IOException from getCanonicalFile propagate without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int delete(Uri _uri, String _selection, String[] _selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getType(Uri _uri) {
        // The same APK MIME type is reported for every URI, without resolving it.
        return "application/vnd.android.package-archive";
    }

    @Override
    public final Uri insert(Uri _uri, ContentValues _values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only mode "r" is accepted. The flag passed below equals
        // ParcelFileDescriptor.MODE_READ_ONLY.
        if (!mode.equals("r")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(resolveFile(uri), 268435456);
        return descriptor;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = resolveFile(uri);
        String[] columns = projection;
        // Without a projection, the cursor defaults to the display name and size columns.
        if (projection == null) {
            columns = new String[]{"_display_name", "_size"};
        }
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        Collection<Object> row = new ArrayList<>(columns.length);
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            // Each column gets its value, and unknown columns get null. For example, projection
            // ["_size", "title"] gives a row of [file length, null]. The display name is always
            // "CJL.apk", whatever the stored file is called.
            row.add(Objects.equals(column, "_display_name") ? "CJL.apk"
                    : Objects.equals(column, "_size") ? Long.valueOf(file.length()) : null);
        }
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    @Override
    public final int update(Uri _uri, ContentValues _values, String _selection, String[] _selectionArgs) {
        throw new UnsupportedOperationException();
    }

    // 不声明受检异常地重新抛出（如 getCanonicalFile 的 IOException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
