/*
 * Serves share images read-only from the app cache's "share-images" directory. Each URI must be a
 * single path segment of 36 lowercase hex or hyphen characters followed by ".png". Queries report
 * a fixed display name and the file's actual size, and insert, update and delete always throw.
 */
package com.dorvovel.mobile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

public final class ShareImageProvider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int delete(Uri uri, String str, String[] strArr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        // Projection, selection and sort arguments are ignored; the size comes from File.length,
        // which is 0 for a file that does not exist.
        Object[] mutableObjectArray = new Object[2];
        mutableObjectArray[0] = "\u8d26\u672c\u5c0f\u52a9.png";
        mutableObjectArray[1] = Long.valueOf(getShareImageFile(uri).length());
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_display_name", "_size"});
        matrixCursor.addRow(mutableObjectArray);
        return matrixCursor;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String str) throws FileNotFoundException {
        // Only mode "r" is accepted, and 268435456 is ParcelFileDescriptor.MODE_READ_ONLY.
        if (!str.equals("r")) throw new IllegalArgumentException("Failed requirement.");
        ParcelFileDescriptor open = ParcelFileDescriptor.open(getShareImageFile(uri), 268435456);
        return open;
    }

    // Resolves a single-segment "<uuid>.png" URI to the cached share image; anything else is rejected.
    public final File getShareImageFile(Uri uri) {
        if (!(uri.getPathSegments().size() == 1)) throw new IllegalArgumentException("Failed requirement.");
        // For example "123e4567-e89b-12d3-a456-426614174000.png" matches, while uppercase hex,
        // "..", or any extra path segment is rejected before a File is built.
        Pattern compile = Pattern.compile("[a-f0-9-]{36}\\.png");
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null) lastPathSegment = "";
        if (!compile.matcher(lastPathSegment).matches()) throw new IllegalArgumentException("Failed requirement.");
        Context context = getContext();
        String lastPathSegment2 = uri.getLastPathSegment();
        return new File(context.getCacheDir(), "share-images/" + lastPathSegment2);
    }
}
