/*
 * Puts a size-bounded, least-recently-used cache of JSON text in front of a backing ApiCallback.
 * request answers hits by parsing the cached text. On a miss it loads from the backing store and
 * caches the result, including a null result. onEvent writes through to the backing store only
 * when the value's text differs from the cached text. onStatus forwards and then caches a null
 * entry. Keys containing ":voice-audio:" go straight to the backing store and are never cached.
 * When the backing store fails, the key is evicted so no stale copy outlives the failure.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

import handleSharedTaskIntent.ListUtils;
import app.text.StringUtils;

/** Size-bounded LRU cache of JSON values in front of a backing store; voice-audio keys bypass the cache. */
public final class CachingStore implements ApiCallback {
    /**
     * The total budget is measured in the estimated bytes computed in put, here 2 MiB.
     */
    private static final long MAX_CACHED_BYTES = 2097152;
    /**
     * Any single entry whose estimate exceeds 256 KiB is not cached at all.
     */
    private static final long MAX_ENTRY_BYTES = 262144;
    public final LinkedHashMap entries;
    /**
     * This is the sum of the bytes of every entry present. Only put and evict change it, and they
     * must stay paired with every change to entries.
     */
    public int size;
    public final ApiCallback backing;

    public CachingStore(ApiCallback backing) {
        this.backing = backing;
        // The access-order flag true makes iteration start at the least recently used key, which
        // the eviction loop in put relies on.
        entries = new LinkedHashMap<>(16, 0.75f, true);
    }

    @Override
    public final synchronized JSONObject request(String key) {
        try {
            if (StringUtils.contains(key, ":voice-audio:", false)) {
                return backing.request(key);
            }
            JsonWithSize entry = (JsonWithSize) entries.get(key);
            if (entry != null) {
                String json2 = entry.json;
                // A hit never touches the backing store. A cached null, from onStatus or from a
                // null load, returns null.
                return json2 == null ? null : new JSONObject(json2);
            }

            JSONObject loaded = backing.request(key);
            String text = loaded == null ? null : loaded.toString();
            // A null load is cached too, so repeated misses for the same key do not reach the
            // backing store.
            put(key, text);
            return text == null ? null : new JSONObject(text);
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    @Override
    public final synchronized void onStatus(String key) {
        try {
            backing.onStatus(key);
        } catch (Exception failure) {
            evict(key);
            throw failure;
        }
        // After a successful status call the key is cached as null. A following request then
        // returns null without asking the backing store.
        put(key, null);
    }

    @Override
    public final synchronized void onEvent(String key, JSONObject value) {
        try {
            if (StringUtils.contains(key, ":voice-audio:", false)) {
                this.backing.onEvent(key, value);
                return;
            }

            String candidate = value.toString();
            JsonWithSize previous = (JsonWithSize) this.entries.get(key);
            // An uncached key gives null, which never equals the non-null candidate text, so a
            // first event always writes through.
            if (Objects.equals(previous == null ? null : previous.json, candidate)) {
                return;
            }

            try {
                // The backing store receives an object newly parsed from the text, not the
                // caller's instance.
                this.backing.onEvent(key, new JSONObject(candidate));
            } catch (Exception failure) {
                evict(key);
                throw failure;
            }

            put(key, candidate);
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    public final void put(String key, String json) {
        long estimated;
        // Evicting first subtracts any old entry's size, so replacing a key never counts it twice.
        // An entry that is too large therefore ends up removed rather than stale.
        evict(key);
        // The estimate is (key length + JSON length) * 2 + 64. For example, a 10-character key
        // with 100 characters of JSON gives 284 bytes. A null JSON counts as length 0.
        if (StringUtils.contains(key, ":voice-audio:", false) || (estimated = (((long) key.length()) + (json == null ? 0 : json.length())) * 2 + 64) > MAX_ENTRY_BYTES || estimated > MAX_CACHED_BYTES) {
            return;
        }
        entries.put(key, new JsonWithSize(json, (int) estimated));
        size += (int) estimated;
        // This removes least recently used keys until at most 128 entries remain and size is
        // within 2097152.
        while (this.entries.size() > 128 || size > MAX_CACHED_BYTES) {
            Set keys = this.entries.keySet();
            String first = (String) ListUtils.first(keys);
            evict(first);
        }
    }

    public final void evict(String key) {
        JsonWithSize removed = (JsonWithSize) this.entries.remove(key);
        if (removed != null) {
            this.size -= removed.bytes;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
