/*
 * Adapts the ApiClient request call to work queued through MainActivity.runOnWorker. The integer
 * mode picked at construction decides which ChatCommandTask variant runs and which pair of handler
 * objects receives its outcome. Every call casts its three arguments to a String path, a
 * JSONObject body and an Action2 callback, and checks the path. It then forwards them with the
 * shared activity, session and payload. The payload's runtime type has to match the mode, because
 * it is cast again on every call.
 */
package app.ui;

import app.core.Completion;
import app.functions.Action2;
import app.functions.ApiClient;
import app.check.Intrinsics.Checks;
import app.runtime.ResultHolder;

import com.dorvovel.mobile.MainActivity;

import java.io.Serializable;

import org.json.JSONObject;

public final class ApiRequestHandler implements ApiClient {
    public final int mode;
    public final MainActivity activity;
    public final LedgerScope session;
    /**
     * Must be a String for modes 0 and 1 and a ResultHolder for every other mode; a mismatch
     * surfaces as ClassCastException inside handleRequest, not at construction.
     */
    public final Serializable payload;

    public ApiRequestHandler(MainActivity mainActivity, LedgerScope ledgerScope, Serializable serializable, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.session = ledgerScope;
        this.payload = serializable;
    }

    @Override // app.functions.ApiClient
    public final void handleRequest(Object obj, Object obj2, Completion completion) {
        switch (this.mode) {
            case 0:
                String path = (String) obj;
                JSONObject body = (JSONObject) obj2;
                Action2 callback = (Action2) completion;
                int i = MainActivity.INITIAL_STATE;
                Checks.checkParameter("path", path);
                MainActivity mainActivity = this.activity;
                LedgerScope ledgerScope = this.session;
                // Mode 0 runs command variant 5, with ValueConsumer variants 0 and 1, each given
                // the same callback and payload string.
                MainActivity.runOnWorker(8, new ChatCommandTask(mainActivity, ledgerScope, path, body, 5), new ValueConsumer(mainActivity, ledgerScope, (String) this.payload, callback, 0), new ValueConsumer(mainActivity, ledgerScope, (String) this.payload, callback, 1), mainActivity);
                return;
            case 1:
                String path2 = (String) obj;
                JSONObject body2 = (JSONObject) obj2;
                Action2 callback2 = (Action2) completion;
                int i2 = MainActivity.INITIAL_STATE;
                Checks.checkParameter("path", path2);
                MainActivity mainActivity2 = this.activity;
                LedgerScope ledgerScope2 = this.session;
                // Mode 1 differs from mode 0 only in its numbers: command variant 7 with
                // ValueConsumer variants 2 and 3.
                MainActivity.runOnWorker(8, new ChatCommandTask(mainActivity2, ledgerScope2, path2, body2, 7), new ValueConsumer(mainActivity2, ledgerScope2, (String) this.payload, callback2, 2), new ValueConsumer(mainActivity2, ledgerScope2, (String) this.payload, callback2, 3), mainActivity2);
                return;
            default:
                String path3 = (String) obj;
                JSONObject body3 = (JSONObject) obj2;
                Action2 callback3 = (Action2) completion;
                int i3 = MainActivity.INITIAL_STATE;
                Checks.checkParameter("path", path3);
                MainActivity mainActivity3 = this.activity;
                LedgerScope ledgerScope3 = this.session;
                // Any other mode, for example 2 or -1, lands here: command variant 0 with
                // ResultCallback4 variants 0 and 1 sharing the ResultHolder payload.
                MainActivity.runOnWorker(8, new ChatCommandTask(mainActivity3, ledgerScope3, path3, body3, 0), new ResultCallback4(mainActivity3, ledgerScope3, (ResultHolder) this.payload, callback3, 0), new ResultCallback4(mainActivity3, ledgerScope3, (ResultHolder) this.payload, callback3, 1), mainActivity3);
                return;
        }
    }
}
