/*
 * Forwards a background result to a Q0.p_2 callback only if the activity is still on the same
 * workspace and conversation. Modes 0 and 2 take a JSONObject and pass it as (json, null). Mode 1
 * and any other mode take an Exception and pass (null, its message). The session and sessionKey
 * captured at construction are compared with MainActivity's currentWorkspace and conversationId at
 * delivery time, so results arriving after either has changed are dropped.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ValueConsumer implements Q0.l_2 {
    public final int mode;
    public final MainActivity activity;
    public final Q0.p_2 callback;
    public final String sessionKey;
    public final LedgerScope session;

    /**
     * The parameter order differs from the field order: i is the mode.
     */
    public ValueConsumer(MainActivity mainActivity, LedgerScope ledgerScope, String str, Q0.p_2 callback, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.session = ledgerScope;
        this.sessionKey = str;
        this.callback = callback;
    }

    @Override
    public final Object f(Object obj) {
        Object unit = D0.i_2.a;
        switch (this.mode) {
            case 0:
                JSONObject jSONObject2 = (JSONObject) obj;
                int i = MainActivity.INITIAL_STATE;
                // A null value fails the Kotlin parameter check and throws before the session
                // comparison.
                Intrinsics.checkNotNullParameter(jSONObject2, "v");
                MainActivity mainActivity = this.activity;
                // Intrinsics.areEqual accepts nulls, so a null session matches only a null
                // currentWorkspace.
                if (Intrinsics.areEqual(mainActivity.currentWorkspace, this.session) && Intrinsics.areEqual(mainActivity.conversationId, this.sessionKey)) {
                    this.callback.e(jSONObject2, null);
                }
                return unit;
            case 1:
                Throwable exc2 = (Exception) obj;
                int i2 = MainActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(exc2, "e");
                MainActivity mainActivity2 = this.activity;
                if (Intrinsics.areEqual(mainActivity2.currentWorkspace, this.session) && Intrinsics.areEqual(mainActivity2.conversationId, this.sessionKey)) {
                    // getMessage() may return null, so the callback can receive two nulls.
                    this.callback.e(null, exc2.getMessage());
                }
                return unit;
            case 2:
                JSONObject jSONObject3 = (JSONObject) obj;
                int i3 = MainActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(jSONObject3, "v");
                MainActivity mainActivity3 = this.activity;
                if (Intrinsics.areEqual(mainActivity3.currentWorkspace, this.session) && Intrinsics.areEqual(mainActivity3.conversationId, this.sessionKey)) {
                    this.callback.e(jSONObject3, null);
                }
                return unit;
            default:
                Throwable exc3 = (Exception) obj;
                int i4 = MainActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(exc3, "e");
                MainActivity mainActivity4 = this.activity;
                if (Intrinsics.areEqual(mainActivity4.currentWorkspace, this.session) && Intrinsics.areEqual(mainActivity4.conversationId, this.sessionKey)) {
                    this.callback.e(null, exc3.getMessage());
                }
                return unit;
        }
    }
}
