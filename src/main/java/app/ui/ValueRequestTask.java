package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

/**
 * The one-value requests ServiceRequestHandler queues on the network executor; kind picks the
 * request: 2 accepts a team invitation by its token, 5 fetches the bytes of a path (the voice
 * samples under /assets/audio-voices/), 6 saves the account's nickname. Errors are thrown to the
 * runner, which hands them to the failure callback.
 */
public final class ValueRequestTask implements Q0.a_2 {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope scope;
    public final String value;

    public ValueRequestTask(MainActivity activity, LedgerScope scope, String value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.scope = scope;
        this.value = value;
    }

    public ValueRequestTask(MainActivity activity, String value, LedgerScope scope, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
        this.scope = scope;
    }

    @Override
    public final Object b() {
        try {
            ConversationRepository api = this.activity.api;
            if (api == null) {
                throw new IllegalStateException("请先登录。");
            }
            ApiClient client = (ApiClient) api.target;
            switch (this.kind) {
                case 2:
                    // The token is the invite's 64 hex digits, which is also what ApiClient
                    // serialises as a session switch.
                    if (!this.value.matches("[a-f0-9]{64}")) {
                        throw new IllegalArgumentException("邀请链接无效。");
                    }
                    return client.postJson("/v1/invitations/" + this.value + "/accept", this.scope.workspace, new JSONObject());
                case 5:
                    return client.getBytes2(this.value, this.scope.workspace);
                default:
                    return client.putJson("/v1/account/profile", this.scope.workspace, new JSONObject().put("displayName", this.value));
            }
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
