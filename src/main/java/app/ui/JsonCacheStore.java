/*
 * Gives every caller a key/value store of JSON objects, with one shared backing store per cache
 * directory. The constructor resolves a canonical directory under the app's no-backup files. While
 * holding the lock on a static registry, it reuses the store already registered for that path, or
 * it creates the directory and a new encrypted file cache wrapped in a caching layer. Instances
 * built for the same directory therefore forward to one object. The three interface methods
 * null-check their arguments and delegate unchanged.
 */
package app.ui;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;

public final class JsonCacheStore implements ApiCallback {
    public static final ConversationRepository caches = new ConversationRepository();
    public final ApiCallback store;

    public JsonCacheStore(Context context) {
        try {
            Checks.checkNotNullParameter("context", context);
            // The canonical form makes differently spelled paths to the same directory produce one
            // registry key.
            File dir = new File(context.getNoBackupFilesDir(), "client-v1").getCanonicalFile();
            ConversationRepository registry = caches;
            String path = dir.getPath();
            Checks.checkNotNullExpressionValue("getPath(...)", path);
            ApiCallback cached;
            // Locking the registry keeps two constructors running at once from creating two caches
            // for one directory.
            synchronized (registry) {
                LinkedHashMap result = (LinkedHashMap) registry.target;
                Object result2 = result.get(path);
                if (result2 == null) {
                    dir.mkdirs();
                    EncryptedFileCache cache = new EncryptedFileCache(dir);
                    CachingStore caching = new CachingStore(cache);
                    result.put(path, caching);
                    result2 = caching;
                }
                cached = (ApiCallback) result2;
            }
            this.store = cached;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void onStatus(String str) {
        Checks.checkNotNullParameter("key", str);
        store.onStatus(str);
    }

    @Override
    public final void onEvent(String str, JSONObject jSONObject) {
        Checks.checkNotNullParameter("key", str);
        Checks.checkNotNullParameter("value", jSONObject);
        store.onEvent(str, jSONObject);
    }

    @Override
    public final JSONObject request(String str) {
        Checks.checkNotNullParameter("key", str);
        return store.request(str);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
