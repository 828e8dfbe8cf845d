/*
 * Hands request calls to MainActivity.runOnWorker, with the mode choosing which task variant and
 * which pair of result callbacks are used. Calls to a and to requestWithMethod each cast target to
 * the MainActivity and argument to a LedgerScope, then check the path and method for null. They
 * then pass runOnWorker a ChatCommandTask or ApiRequestTask together with two ResultCallback5
 * instances that wrap the caller's completion. onClick reads the same two fields differently:
 * target as a FallbackLauncher and argument as a string.
 */
package app.ui;

import android.content.Context;

import com.dorvovel.mobile.MainActivity;
import com.mobile.auth.gatewayauth.CustomInterface;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ApiCall implements app.functions.ApiClient, CustomInterface, D0.a_2 {
    public final int mode;
    /**
     * Holds a MainActivity for the request methods or a FallbackLauncher for onClick; argument is
     * the matching LedgerScope or the string passed to invoke.
     */
    public final Object target;
    public final Object argument;

    public ApiCall(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void a(Object path, Object body, D0.a_2 completion) {
        switch (this.mode) {
            case 0:
                String str = (String) path;
                JSONObject jSONObject = (JSONObject) body;
                Q0.p_2 callback = (Q0.p_2) completion;
                int i = MainActivity.INITIAL_STATE;
                MainActivity mainActivity = (MainActivity) this.target;
                LedgerScope ledgerScope = (LedgerScope) this.argument;
                Intrinsics.checkNotNullParameter(str, "path");
                MainActivity.runOnWorker(8, new ChatCommandTask(mainActivity, ledgerScope, str, jSONObject, 10), new ResultCallback5(mainActivity, ledgerScope, callback, 4), new ResultCallback5(mainActivity, ledgerScope, callback, 5), mainActivity);
                return;
            default:
                String str2 = (String) path;
                JSONObject jSONObject2 = (JSONObject) body;
                Q0.p_2 callback2 = (Q0.p_2) completion;
                int i2 = MainActivity.INITIAL_STATE;
                MainActivity mainActivity2 = (MainActivity) this.target;
                LedgerScope ledgerScope2 = (LedgerScope) this.argument;
                Intrinsics.checkNotNullParameter(str2, "path");
                MainActivity.runOnWorker(8, new ChatCommandTask(mainActivity2, ledgerScope2, str2, jSONObject2, 14), new ResultCallback5(mainActivity2, ledgerScope2, callback2, 8), new ResultCallback5(mainActivity2, ledgerScope2, callback2, 9), mainActivity2);
                return;
        }
    }

    /**
     * Mode 1 reads str as the method and first as the path, building ApiRequestTask variant 2 with
     * callbacks 6 and 7; the default branch swaps those roles and uses variant 0 with callbacks 2
     * and 3. Either way the task receives method before path.
     */
    public void requestWithMethod(String str, Object first, Object second, Q0.p_2 callback) {
        switch (this.mode) {
            case 1:
                String path = (String) first;
                JSONObject body = (JSONObject) second;
                int i = MainActivity.INITIAL_STATE;
                MainActivity mainActivity = (MainActivity) this.target;
                LedgerScope ledgerScope = (LedgerScope) this.argument;
                Intrinsics.checkNotNullParameter(str, "method");
                Intrinsics.checkNotNullParameter(path, "path");
                // The null checks run before runOnWorker, so a missing method or path throws on
                // the calling thread instead of inside the queued task.
                MainActivity.runOnWorker(8, new ApiRequestTask(mainActivity, ledgerScope, str, path, body, 2), new ResultCallback5(mainActivity, ledgerScope, callback, 6), new ResultCallback5(mainActivity, ledgerScope, callback, 7), mainActivity);
                return;
            default:
                // Here the string argument is the path and the method comes second.
                JSONObject body2 = (JSONObject) first;
                String method = (String) second;
                int i2 = MainActivity.INITIAL_STATE;
                MainActivity mainActivity2 = (MainActivity) this.target;
                LedgerScope ledgerScope2 = (LedgerScope) this.argument;
                Intrinsics.checkNotNullParameter(str, "path");
                Intrinsics.checkNotNullParameter(method, "method");
                MainActivity.runOnWorker(8, new ApiRequestTask(mainActivity2, ledgerScope2, method, str, body2, 0), new ResultCallback5(mainActivity2, ledgerScope2, callback, 2), new ResultCallback5(mainActivity2, ledgerScope2, callback, 3), mainActivity2);
                return;
        }
    }

    @Override
    public void onClick(Context context) {
        ((FallbackLauncher) this.target).invoke((String) this.argument, "");
    }
}
