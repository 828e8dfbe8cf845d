/*
 * Bundles three deferred jobs behind one callable chosen by kind, each constructor fixing the kind
 * and filling the shared fields differently. Kind 1 wraps a new kind 0 task in the main activity's
 * fetchWithReauth, so the kind 0 body is the request itself. That request is
 * buildConversationState with the version hash when the flag is set, and loadDirectory otherwise.
 * Kind 2 resets the SMS verification screen after a failed save by clearing busy, choosing a
 * status message and redrawing. The kind 0 and kind 1 constructors take the same types and differ
 * only in argument order, boolean first versus activity first.
 */
package app.ui;

import android.app.Activity;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.SmsVerificationActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ActionTask implements Q0.a_2 {
    public final int kind;
    /**
     * Holds a LedgerScope for kinds 0 and 1 and an Exception for kind 2; the casts in b() depend
     * on that pairing.
     */
    public final Object subject;
    public final Activity activity;
    public final String text;
    public final boolean flag;

    public ActionTask(MainActivity activity, LedgerScope key, boolean force, String versionHash) {
        this.kind = 1;
        this.activity = activity;
        this.subject = key;
        this.flag = force;
        this.text = versionHash;
    }

    public ActionTask(SmsVerificationActivity activity, boolean enabled, String error, Exception e) {
        this.kind = 2;
        this.activity = activity;
        this.flag = enabled;
        this.text = error;
        this.subject = e;
    }

    public ActionTask(boolean forced, MainActivity activity, LedgerScope key, String versionHash) {
        this.kind = 0;
        this.flag = forced;
        this.activity = activity;
        this.subject = key;
        this.text = versionHash;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0: {
                boolean fresh = this.flag;
                String versionHash = this.text;
                MainActivity main = (MainActivity) this.activity;
                LedgerScope key = (LedgerScope) this.subject;
                JSONObject result;
                // When fresh is false the version hash goes unused and only the directory for the
                // key is loaded.
                if (fresh) {
                    ConversationRepository conversationRepository = main.apiClient;
                    // A null apiClient means the property was never set; the Kotlin helper throws,
                    // and the following throw null only ends the branch for flow analysis.
                    if (conversationRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    result = conversationRepository.buildConversationState(key, versionHash);
                } else {
                    ConversationRepository conversationRepository2 = main.apiClient;
                    if (conversationRepository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    result = conversationRepository2.loadDirectory(key);
                }
                return result;
            }
            case 1: {
                boolean force = this.flag;
                String versionHash = this.text;
                int initialState = MainActivity.INITIAL_STATE;
                MainActivity main = (MainActivity) this.activity;
                LedgerScope key = (LedgerScope) this.subject;
                // A fresh kind 0 task with the same flag, key and hash gives fetchWithReauth a
                // callable it can run to perform the request; its result is cast to JSONObject.
                return (JSONObject) main.fetchWithReauth(key, new ActionTask(force, main, key, versionHash));
            }
            default: {
                SmsVerificationActivity activity3 = (SmsVerificationActivity) this.activity;
                boolean enabled = this.flag;
                String error = this.text;
                Object failure = this.subject;
                activity3.busy = false;
                // If enabled is true or an error text is present, the exception's message is
                // shown; only when both are absent is the fixed paused-state text used and the
                // exception ignored.
                activity3.statusMessage = (enabled || error != null) ? ((Exception) failure).getMessage() : "本机已暂停。服务暂未连接，下次打开后会同步暂停状态。";
                // getMessage() can return null, so a generic retry message fills the gap.
                if (activity3.statusMessage == null) {
                    activity3.statusMessage = "暂未保存，请重试。";
                }
                // The redraw comes after busy and the message are set, so it shows both.
                activity3.refreshUi();
                return D0.i_2.a;
            }
        }
    }
}
