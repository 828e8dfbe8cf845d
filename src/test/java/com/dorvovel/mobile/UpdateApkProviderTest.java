package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The downloaded update is handed to the installer through UpdateApkProvider, read-only. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkProviderTest {
    private static final String NAME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef.apk";

    private ContentResolver resolverWithApk() throws Exception {
        Robolectric.setupContentProvider(UpdateApkProvider.class, "com.dorvovel.mobile.updates");
        Context context = RuntimeEnvironment.getApplication();
        File updates = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates");
        updates.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(updates, NAME))) {
            out.write("apk".getBytes(StandardCharsets.UTF_8));
        }
        return context.getContentResolver();
    }

    @Test
    public void servesTheDownloadedApkToTheInstaller() throws Exception {
        ContentResolver resolver = resolverWithApk();
        Uri uri = Uri.parse("content://com.dorvovel.mobile.updates/" + NAME);
        assertEquals("application/vnd.android.package-archive", resolver.getType(uri));
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
             FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            assertEquals("apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("CJL.apk", cursor.getString(0));
            assertEquals(3, cursor.getLong(1));
        }
    }

    @Test
    public void refusesWritesOtherNamesAndMissingFiles() throws Exception {
        ContentResolver resolver = resolverWithApk();
        Uri apk = Uri.parse("content://com.dorvovel.mobile.updates/" + NAME);
        assertThrows(IllegalArgumentException.class, () -> resolver.openFileDescriptor(apk, "w"));
        Uri upperCase = Uri.parse("content://com.dorvovel.mobile.updates/" + NAME.toUpperCase().replace(".APK", ".apk"));
        assertThrows(IllegalArgumentException.class, () -> resolver.openFileDescriptor(upperCase, "r"));
        Uri nested = Uri.parse("content://com.dorvovel.mobile.updates/updates/" + NAME);
        assertThrows(IllegalArgumentException.class, () -> resolver.openFileDescriptor(nested, "r"));
        Uri missing = Uri.parse("content://com.dorvovel.mobile.updates/" + NAME.replace('0', 'f'));
        assertThrows(IllegalArgumentException.class, () -> resolver.openFileDescriptor(missing, "r"));
    }
}
