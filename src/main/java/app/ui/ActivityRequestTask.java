/*
 * Posts a browser-request activity event, and can first route the request through the activity's
 * re-authenticating fetch. Kind 0 asks `fetchWithReauth` for the scope to run a kind 1 copy of
 * this task. Kind 1 POSTs the user event to `/v1/browser/requests/{id}/activity` in the scope's
 * workspace. The two constructors differ only in parameter order, and that order picks the kind.
 */
package app.ui;

import app.check.Intrinsics.Checks;
import collections.Strings;
import currentAccount.Action;

import com.dorvovel.mobile.MainActivity;

import java.util.UUID;

import org.json.JSONObject;

public final class ActivityRequestTask implements Action {
    public final int kind;
    public final MainActivity activity;
    public final NativeSourceRequest request;
    public final LedgerScope scope;

    /**
     * With the request before the scope, this builds kind 1, the direct POST.
     */
    public ActivityRequestTask(MainActivity mainActivity, NativeSourceRequest nativeSourceRequest, LedgerScope ledgerScope) {
        this.kind = 1;
        this.activity = mainActivity;
        this.request = nativeSourceRequest;
        this.scope = ledgerScope;
    }

    /**
     * With the scope before the request, this builds kind 0, the reauth wrapper.
     */
    public ActivityRequestTask(MainActivity mainActivity, LedgerScope ledgerScope, NativeSourceRequest nativeSourceRequest) {
        this.kind = 0;
        this.activity = mainActivity;
        this.scope = ledgerScope;
        this.request = nativeSourceRequest;
    }

    @Override
    public final Object call() {
        try {
            int i = this.kind;
            NativeSourceRequest nativeSourceRequest = this.request;
            LedgerScope ledgerScope = this.scope;
            MainActivity mainActivity = this.activity;
            switch (i) {
                case 0:
                    int i2 = MainActivity.INITIAL_STATE;
                    // The inner task carries the same activity, request and scope, so whatever
                    // `fetchWithReauth` runs is the same POST.
                    return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, new ActivityRequestTask(mainActivity, nativeSourceRequest, ledgerScope));
                default:
                    ConversationRepository conversationRepository = mainActivity.apiClient;
                    // An uninitialized API client is reported through `throwUninitialized`, and
                    // the following `throw null` is never reached.
                    if (conversationRepository == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String path = Strings.concat("/v1/browser/requests/", nativeSourceRequest.id, "/activity");
                    // The operationId is created inside `call`, so each call of one task instance
                    // sends a different id.
                    JSONObject body = new JSONObject().put("operationId", UUID.randomUUID().toString()).put("userEvent", nativeSourceRequest.userEvent);
                    return ((ApiClient) conversationRepository.target).postJson(path, ledgerScope.workspace, body);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
