/*
 * Keeps a list of JSON events per key in a JsonCacheStore, stored under "sms-processing-v1:" plus
 * the given suffix. Reads return only events observed within the last 24 hours. save writes back
 * the last 20 events after sorting them.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.EmptyList;
import collections.ListChunker;
import app.check.Intrinsics.Checks;

public final class EventCache {
    /**
     * The lock is static, so loadEvents calls on every EventCache instance exclude each other;
     * save does not take it.
     */
    public static final Object lock = new Object();
    public final String cacheKey;
    public final JsonCacheStore store;

    public EventCache(JsonCacheStore jsonCacheStore, String str) {
        this.store = jsonCacheStore;
        this.cacheKey = "sms-processing-v1:".concat(str);
    }

    public static ArrayList loadEvents(EventCache eventCache) {
        long currentTimeMillis = System.currentTimeMillis();
        eventCache.getClass();
        ArrayList recentEvents;
        synchronized (lock) {
            // The time is read before the lock is taken, so the 24-hour window is measured from
            // the moment loadEvents was called.
            recentEvents = eventCache.recentEvents(currentTimeMillis);
        }
        return recentEvents;
    }

    public final ArrayList recentEvents(long j) {
        JSONObject request = this.store.request(this.cacheKey);
        Iterable iterable = null;
        JSONArray optJSONArray = request != null ? request.optJSONArray("events") : null;
        if (optJSONArray != null) {
            iterable = AssistantUtils.toJsonObjectList(optJSONArray);
        }
        if (iterable == null) {
            iterable = EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            // 86400000 ms is 24 hours, and an event without observed reads as 0 and is dropped.
            // Example: j = 100000000 keeps events whose observed is at least 13600000.
            if (((JSONObject) obj).optLong("observed") >= j - 86400000) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    public final void save(ArrayList arrayList) throws JSONException {
        // Events are sorted by SortComparator2(3) and only the last 20 are kept, replacing
        // whatever was stored under the key.
        JSONObject put = new JSONObject().put("events", new JSONArray(ListChunker.takeLast(ListChunker.sortedWith(arrayList, new SortComparator2(3)), 20)));
        Checks.checkNotNullExpressionValue("put(...)", put);
        this.store.onEvent(this.cacheKey, put);
    }
}
