// Stands in for AndroidX ProfileInstaller's writeProfile (merged into the app under an invented name): the app ships no baseline profile, so it writes nothing.
package app.dispatch;

import android.content.Context;

import common.DefaultHandler;

import java.util.concurrent.Executor;

/**
 * The start-up install of the app's baseline profile for ART (AndroidX ProfileInstaller's
 * writeProfile, merged into the app), which StartupTask 1 runs off the main thread, and the
 * profile version AssetFileLoader writes on API 34.
 */
public final class ItemClickListener4 {
    /** The profile version "015" that ART reads on API 34. */
    public static final byte[] api34Bytes = {'0', '1', '5', 0};
    /** The diagnostics callback that ignores its reports. */
    public static final DefaultHandler defaultHandler = new DefaultHandler(0);

    /**
     * A profile is installed from the APK's dexopt/baseline.prof asset, transcoded to the running
     * release's version. The app ships no such asset, so there is nothing to transcode or write,
     * and the install ends here as the library's does when the asset is missing.
     */
    public static void launch(Context context, Executor executor, DefaultHandler diagnostics, boolean force) {
    }
}
