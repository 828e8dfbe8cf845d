package app.ui;

import android.os.Build;

import com.dorvovel.mobile.SourceConnectionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this phone as a receiving phone for the source connection page's register-sms step
 * (BackgroundAction's default, on the page's executor). A phone already registered for this
 * user keeps its device id; the device is saved as an active SMS identity and the receiving
 * service is started.
 */
public final class SourceConnector {
    public static final SourceConnector INSTANCE = new SourceConnector();

    private SourceConnector() {
    }

    /** Returns the service's device record ({id, ...}) for the organization. */
    public final JSONObject createConnection(SourceConnectionActivity activity, String workspace, String organization) throws JSONException {
        AssistantUtils.requireValidId(organization);
        LedgerScope scope = activity.session;
        String origin = ApiRequests.getServiceUri().toString();
        JSONObject known = null;
        synchronized (SmsVerificationRelay.lock) {
            for (Object item : SmsVerificationRelay.loadIdentities(activity)) {
                JSONObject identity = (JSONObject) item;
                if (AssistantUtils.optStringOrEmpty("origin", identity).equals(origin) && AssistantUtils.optStringOrEmpty("user", identity).equals(scope.user)) {
                    known = identity;
                    break;
                }
            }
        }
        JSONObject body = new JSONObject().put("organization", organization).put("name", Build.MANUFACTURER + " " + Build.MODEL).put("platform", "android");
        if (known != null) {
            body.put("deviceId", AssistantUtils.optStringOrEmpty("id", known));
        }
        ConversationRepository client = SmsVerificationRelay.createClient(activity);
        JSONObject device = ((ApiClient) client.target).postJson("/v1/sms-devices", workspace, body);
        String id = AssistantUtils.optStringOrEmpty("id", device);
        AssistantUtils.requireValidId(id);
        synchronized (SmsVerificationRelay.lock) {
            JSONObject identity = SmsVerificationRelay.findDevice(activity, id);
            if (identity == null) {
                identity = new JSONObject().put("id", id).put("origin", origin).put("user", scope.user).put("workspace", organization);
            }
            identity.put("active", true).put("name", AssistantUtils.optStringOrEmpty("name", device)).put("server", device);
            SmsVerificationRelay.saveIdentity(activity, identity);
        }
        ApiRequests.ensureSmsService(activity);
        return device;
    }
}
