/*
 * Updates a pending-state JSON object in place when it is active and matches the target's user and
 * workspace. Expired pending entries are dropped, the new entry is appended and attempts is reset
 * to 0. A non-null status also records a status message and the trigger time. f returns D0.i_2.a
 * whether or not anything changed.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PendingQueueUpdater implements Q0.l_2 {
    public final org.json.JSONObject target;
    public final org.json.JSONObject entry;
    public final D0.g_2 status;
    public final double now;

    public PendingQueueUpdater(org.json.JSONObject target, org.json.JSONObject entry, D0.g_2 status, double now) {
        this.target = target; this.entry = entry; this.status = status; this.now = now;
    }

    @Override
    public final Object f(Object current) {
        try {
        org.json.JSONObject pending = (org.json.JSONObject) current;
        Intrinsics.checkNotNullParameter(pending, "current");
        // Inactive records, and records whose user or workspace differs from the target's, are
        // left untouched.
        if (pending.optBoolean("active") && AssistantUtils.optStringOrEmpty("user", pending).equals(AssistantUtils.optStringOrEmpty("user", target)) && AssistantUtils.optStringOrEmpty("workspace", pending).equals(AssistantUtils.optStringOrEmpty("workspace", target))) {
            org.json.JSONArray retained = new org.json.JSONArray();
            org.json.JSONArray oldEntries = pending.optJSONArray("pending");
            if (oldEntries != null) {
                for (Object e : AssistantUtils.toJsonObjectList(oldEntries)) {
                    // An entry survives only if its expires value is strictly later than now. A
                    // missing expires reads as NaN and is dropped, because NaN > now is false.
                    if (((org.json.JSONObject) e).optDouble("expires") > this.now) {
                        retained.put((org.json.JSONObject) e);
                    }
                }
            }
            retained.put(this.entry);
            pending.put("pending", retained).put("attempts", 0);
            if (this.status != null) {
                pending.put("status", "手机已收到，正在转交").put("last_trigger", this.now);
            }
        }
        return D0.i_2.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
