/*
 * Reads the pairing record for the device id and builds the path /v1/sms-devices/{id}. For a new
 * check it posts the request's number as receiverNumber to /check; for a cancel it posts an empty
 * body to the check's cancel path. The response is applied to the stored device record under
 * SmsVerificationRelay.lock. The device is then fetched again and its server field saved, and the
 * activity is posted either a settings action of kind 11 or, for any exception, an error handler.
 */
package app.ui;

import com.dorvovel.mobile.SmsVerificationActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

// Starts or cancels a device check, then stores the refreshed server state.
public final class SmsCheckTask implements Runnable {
    public final SmsVerificationActivity activity;
    public final JSONObject request;
    public final boolean cancel;

    public SmsCheckTask(SmsVerificationActivity activity, JSONObject request, boolean cancel) {
        this.activity = activity;
        this.request = request;
        this.cancel = cancel;
    }

    @Override
    public final void run() {
        SmsVerificationActivity activity = this.activity;
        JSONObject request = this.request;
        boolean cancel = this.cancel;
        int flag = SmsVerificationActivity.DEFAULT_FLAG;
        try {
            JSONObject device = activity.loadPairingRecord();
            // Without a pairing record nothing is sent; the exception lands in the catch and
            // reaches SmsErrorHandler.
            if (device == null) {
                throw new IllegalStateException("请先开启短信助手");
            }
            ConversationRepository client = SmsVerificationRelay.createClient(activity);
            // Session state is loaded before the client makes any request.
            client.loadSessionState();
            String deviceId = AssistantUtils.optStringOrEmpty("id", device);
            AssistantUtils.requireValidId(deviceId);
            String basePath = "/v1/sms-devices/".concat(deviceId);
            JSONObject body = new JSONObject();
            // receiverNumber is set only when the request has a non-empty number; otherwise the
            // body stays empty.
            if (AssistantUtils.optStringOrEmpty("number", request).length() > 0) {
                body.put("receiverNumber", AssistantUtils.optStringOrEmpty("number", request));
            }
            ApiClient api;
            String path;
            String token;
            if (cancel) {
                api = (ApiClient) client.target;
                // A cancel requires request.check with a valid id, and a missing check fails
                // checkNotNull. For example, device d1 and check k2 give
                // /v1/sms-devices/d1/checks/k2/cancel.
                JSONObject check = request.optJSONObject("check");
                Intrinsics.checkNotNull(check);
                String checkId = AssistantUtils.optStringOrEmpty("id", check);
                AssistantUtils.requireValidId(checkId);
                path = basePath + "/checks/" + checkId + "/cancel";
                // A cancel always sends an empty body, even if a number was added above.
                body = new JSONObject();
                token = activity.workspaceId;
            } else {
                api = (ApiClient) client.target;
                path = basePath + "/check";
                token = activity.workspaceId;
            }
            JSONObject response = api.postJson(path, token, body);
            String id = AssistantUtils.optStringOrEmpty("id", device);
            ActionHandler handler = new ActionHandler(response, activity);
            // Lookup and save happen under the shared lock so another writer cannot change the
            // record between them. When findDevice returns null, nothing is written.
            synchronized (SmsVerificationRelay.lock) {
                JSONObject found = SmsVerificationRelay.findDevice(activity, id);
                if (found != null) {
                    handler.invoke(found);
                    SmsVerificationRelay.saveIdentity(activity, found);
                }
            }
            // This second request runs outside the lock; the lock is taken again only to write the
            // result into the record's server field.
            JSONObject serverInfo = ApiRequests.postJsonDefault((ApiClient) client.target,
                    basePath, null, activity.workspaceId, 2);
            String deviceKey = AssistantUtils.optStringOrEmpty("id", device);
            synchronized (SmsVerificationRelay.lock) {
                JSONObject stored = SmsVerificationRelay.findDevice(activity, deviceKey);
                if (stored != null) {
                    int flag2 = SmsVerificationActivity.DEFAULT_FLAG;
                    stored.put("server", serverInfo);
                    SmsVerificationRelay.saveIdentity(activity, stored);
                }
            }
            // Both outcomes are handed back through activity.postAction: success posts kind 11,
            // and failure posts the exception with SmsErrorHandler kind 1.
            activity.postAction(new SmsSettingsAction(activity, 11));
            return;
        } catch (Exception e) {
            activity.postAction(new SmsErrorHandler(activity, e, 1));
            return;
        }
    }
}
