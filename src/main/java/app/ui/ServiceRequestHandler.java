/*
 * Dispatches two-argument service calls for MainActivity by kind. Kinds 0 to 3 hand a task and two
 * handlers bound to the same done callback to MainActivity.runTask with code 8 and return unit, so
 * their answer reaches the caller only through done. The last kind runs fetchWithReauth and
 * returns its JSONObject as the call's result.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceRequestHandler implements Q0.p_2 {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope session;

    public ServiceRequestHandler(int i, LedgerScope ledgerScope, MainActivity mainActivity) {
        this.kind = i;
        this.activity = mainActivity;
        this.session = ledgerScope;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        D0.i_2 unit = D0.i_2.a;
        MainActivity mainActivity = this.activity;
        LedgerScope ledgerScope = this.session;
        switch (this.kind) {
            case 0: {
                JSONObject body = (JSONObject) obj;
                // Kind 0 takes a two-argument done callback; kinds 1 to 3 take one-argument
                // callbacks.
                Q0.p_2 done = (Q0.p_2) obj2;
                int i = MainActivity.INITIAL_STATE;
                MainActivity.runTask(8, new InvitationPreviewTask(mainActivity, ledgerScope, body, 1), new ResultCallback5(mainActivity, ledgerScope, done, 0), new ResultCallback5(mainActivity, ledgerScope, done, 1), mainActivity);
                return unit;
            }
            case 1: {
                String token = (String) obj;
                Q0.l_2 done = (Q0.l_2) obj2;
                int i = MainActivity.INITIAL_STATE;
                MainActivity.runTask(8, new ApiTask(mainActivity, ledgerScope, token, 2), new ResultHandler(mainActivity, ledgerScope, done, 0), new ResultHandler(mainActivity, ledgerScope, done, 1), mainActivity);
                return unit;
            }
            case 2: {
                String path = (String) obj;
                Q0.l_2 done = (Q0.l_2) obj2;
                int i = MainActivity.INITIAL_STATE;
                // For kind 2, failures go straight to done through E0.a_2 rather than a
                // ResultHandler.
                MainActivity.runTask(8, new ApiTask(mainActivity, path, ledgerScope, 5), new ResultHandler(mainActivity, ledgerScope, done, 2), new E0.a_2(7, done), mainActivity);
                return unit;
            }
            case 3: {
                String name = (String) obj;
                Q0.l_2 done = (Q0.l_2) obj2;
                int i = MainActivity.INITIAL_STATE;
                MainActivity.runTask(8, new ApiTask(mainActivity, ledgerScope, name, 6), new ResultHandler(mainActivity, ledgerScope, done, 3), new ResultHandler(mainActivity, ledgerScope, done, 4), mainActivity);
                return unit;
            }
            default: {
                JSONObject jSONObject = (JSONObject) obj2;
                int i = MainActivity.INITIAL_STATE;
                // A null path throws before any request starts.
                Intrinsics.checkNotNullParameter((String) obj, "path");
                // The ChatCommandTask gets path, body and scope, and whatever fetchWithReauth
                // returns is cast and returned.
                return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, new ChatCommandTask(mainActivity, (String) obj, jSONObject, ledgerScope, 13));
            }
        }
    }
}
