package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The SMS-receiving identities saved on this device, and the way from a report's share into the chat's share sheet. */
public final class SessionIssuer2 {
    private SessionIssuer2() {
    }

    /** The saved identities ({origin, active, ...}) under "sms-identities"; none when nothing is saved. */
    public static List loadIdentities(Context context) {
        JSONObject saved = new JsonCacheStore(context).request("sms-identities");
        JSONArray items = saved == null ? null : saved.optJSONArray("items");
        return items == null ? new ArrayList() : AssistantUtils.toJsonObjectList(items);
    }

    /** Opens MainActivity's share sheet for an artifact (ApiRequests.openSharingEntry; task is its id), which MainActivity.openSharedReport reads. */
    public static void openMainWithShare(Activity activity, LedgerScope scope, Object unused, String task, int mask) {
        activity.startActivity(new Intent().setClassName(activity, "com.dorvovel.mobile.MainActivity").putExtra("shared_task", task).putExtra("shared_workspace", scope.workspace)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
