/*
 * Serves capture files from app storage through content URIs whose path is exactly
 * "capture/<name>". openFile opens the file in the caller's requested mode, and query returns a
 * one-row cursor with its name and size. getType reports every URI as JPEG. Insert, update and
 * delete are unsupported.
 */
package com.dorvovel.mobile;

import app.ui.AssistantUtils;

import app.text.StringUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Objects;

public final class AttachmentCaptureProvider extends ContentProvider {
    public final File resolveFile(Uri uri) {
        // Any other shape, such as one or three segments or a different first segment, fails with
        // IllegalArgumentException.
        if (uri.getPathSegments().size() != 2 || !Objects.equals(uri.getPathSegments().get(0), "capture")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Context context = getContext();
        Objects.requireNonNull(context);
        // The second segment, passed through removeSuffix with ".jpg", becomes the name given to
        // captureFile.
        return AssistantUtils.captureFile(
                context,
                StringUtils.removeSuffix(uri.getPathSegments().get(1), ".jpg")
        );
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Returned for every URI without resolving it or checking that the file exists.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode rejects unknown mode strings with IllegalArgumentException, and open throws
        // FileNotFoundException when the file cannot be opened.
        return ParcelFileDescriptor.open(resolveFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file = resolveFile(uri);
        // Projection, selection and sort order are ignored; file.length() returns 0 when the file
        // does not exist.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
