package app.ui;

import android.content.Context;
import android.telephony.SmsMessage;

import app.runtime.BooleanHolder;
import app.runtime.ObjectHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS assistant's records on this phone and their way to the service. Each SMS identity (a
 * receiving device registered with the service) is kept in the store under "sms-identities"
 * ({items: [{id, origin, user, workspace, active, name, server}]}), the list
 * SessionIssuer2.loadIdentities reads. A received message is added to each active identity's
 * processing record (EventCache, "sms-processing-v1:" + device id) and forwarded from there; what
 * the service doesn't take stays unsynced and goes again with the next message.
 */
public final class SmsVerificationRelay {
    /** Guards every read-change-write of the identity list; never held during a request. */
    public static final Object lock = new Object();

    private SmsVerificationRelay() {
    }

    public static ConversationRepository createClient(Context context) {
        return new ConversationRepository(new ApiClient(ApiRequests.getServiceUri(), new JsonCacheStore(context), 15000, 30000, false, null));
    }

    /** The saved identity with this device id, or null. Callers hold lock when they write it back. */
    public static JSONObject findDevice(Context context, String id) {
        for (Object item : loadIdentities(context)) {
            JSONObject identity = (JSONObject) item;
            if (AssistantUtils.optStringOrEmpty("id", identity).equals(id)) {
                return identity;
            }
        }
        return null;
    }

    /** Replaces the saved identity with the same id, or adds it when there is none. */
    public static void saveIdentity(Context context, JSONObject identity) throws JSONException {
        synchronized (lock) {
            List identities = loadIdentities(context);
            JSONArray items = new JSONArray();
            boolean replaced = false;
            for (Object item : identities) {
                JSONObject saved = (JSONObject) item;
                if (AssistantUtils.optStringOrEmpty("id", saved).equals(AssistantUtils.optStringOrEmpty("id", identity))) {
                    items.put(identity);
                    replaced = true;
                } else {
                    items.put(saved);
                }
            }
            if (!replaced) {
                items.put(identity);
            }
            new JsonCacheStore(context).onEvent("sms-identities", new JSONObject().put("items", items));
        }
    }

    public static List loadIdentities(Context context) {
        JSONObject saved = new JsonCacheStore(context).request("sms-identities");
        JSONArray items = saved == null ? null : saved.optJSONArray("items");
        return items == null ? new ArrayList() : AssistantUtils.toJsonObjectList(items);
    }

    /**
     * Records one received message (its parts joined) for every active identity of the service's
     * origin and forwards the identities' unsynced records. Returns false when some record could
     * not be delivered; it is kept and sent again later.
     */
    public static boolean relay(Context context, String eventId, SmsMessage[] parts) throws JSONException {
        ValueMapper bodyOf = new ValueMapper(13);
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append((String) bodyOf.f(part));
        }
        String sender = parts[0].getOriginatingAddress();
        long observed = System.currentTimeMillis();
        JsonCacheStore store = new JsonCacheStore(context);
        String origin = ApiRequests.getServiceUri().toString();
        boolean delivered = true;
        for (Object item : loadIdentities(context)) {
            JSONObject identity = (JSONObject) item;
            if (!identity.optBoolean("active") || !AssistantUtils.optStringOrEmpty("origin", identity).equals(origin)) {
                continue;
            }
            String deviceId = AssistantUtils.optStringOrEmpty("id", identity);
            EventCache history = new EventCache(store, deviceId);
            synchronized (EventCache.lock) {
                ArrayList events = history.recentEvents(observed);
                events.add(new JSONObject().put("event", eventId).put("kind", "message").put("observed", observed)
                        .put("sender", sender == null ? "" : sender).put("body", body.toString()).put("revision", 1).put("syncedRevision", 0));
                history.save(events);
            }
            try {
                forward(context, identity, history);
            } catch (Exception e) {
                delivered = false;
            }
        }
        return delivered;
    }

    /** Sends the identity's unsynced records and marks those the service stored (TaskContinuation 9 and 10). */
    static void forward(Context context, JSONObject identity, EventCache history) throws JSONException {
        BooleanHolder loaded = new BooleanHolder();
        ObjectHolder due = new ObjectHolder();
        BooleanHolder readable = new BooleanHolder();
        readable.value = true;
        new TaskContinuation(loaded, due, readable, 9).apply(history);
        ArrayList events = (ArrayList) due.value;
        if (!readable.value || events == null || events.isEmpty()) {
            return;
        }
        String deviceId = AssistantUtils.optStringOrEmpty("id", identity);
        AssistantUtils.requireValidId(deviceId);
        JSONObject response = ((ApiClient) createClient(context).target).postJson("/v1/sms-devices/" + deviceId + "/messages",
                AssistantUtils.optStringOrEmpty("workspace", identity), new JSONObject().put("messages", new JSONArray(events)));
        HashSet stored = new HashSet();
        JSONArray ids = response.optJSONArray("stored");
        for (int index = 0; ids != null && index < ids.length(); index++) {
            stored.add(ids.optString(index));
        }
        new TaskContinuation(events, stored, new BooleanHolder(), 10).apply(history);
    }
}
