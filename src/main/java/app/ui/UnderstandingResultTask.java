/*
 * A callable action on the understanding screen whose mode picks one of three outcomes for a
 * memory payload. It can return the payload to the caller as a reference, open it in place, or
 * show its statements in a dialog. Each branch returns UnitValue.INSTANCE. Checked exceptions such
 * as JSONException pass out unchanged through rethrow.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;

import com.dorvovel.mobile.UnderstandingActivity;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import lang.UnitValue;
import currentAccount.AssistantStore;

public final class UnderstandingResultTask implements AssistantStore {
    public final int mode;
    public final JSONObject payload;
    public final UnderstandingActivity activity;

    public UnderstandingResultTask(UnderstandingActivity understandingActivity, JSONObject jSONObject, int i) {
        this.mode = i;
        this.activity = understandingActivity;
        this.payload = jSONObject;
    }

    /**
     * This constructor always builds mode 0.
     */
    public UnderstandingResultTask(JSONObject jSONObject, UnderstandingActivity understandingActivity) {
        this.mode = 0;
        this.payload = jSONObject;
        this.activity = understandingActivity;
    }

    @Override
    public final Object call() {
        try {
            UnitValue unit = UnitValue.INSTANCE;
            UnderstandingActivity understandingActivity = this.activity;
            JSONObject payload = this.payload;
            switch (this.mode) {
                case 0: {
                    // getString and getInt throw when id, revision or title is missing, so an
                    // incomplete payload ends the call before any result is set.
                    JSONObject reference = new JSONObject().put("kind", "memory").put("id", payload.getString("id"))
                            .put("revision", payload.getInt("revision")).put("title", payload.getString("title"));
                    Intent intent = new Intent();
                    LedgerScope ledgerScope = understandingActivity.session;
                    if (ledgerScope == null) {
                        Checks.fail("scope");
                        throw null;
                    }
                    Intent putExtra = intent.putExtra("user", ledgerScope.user);
                    LedgerScope ledgerScope2 = understandingActivity.session;
                    if (ledgerScope2 == null) {
                        Checks.fail("scope");
                        throw null;
                    }
                    // Result code -1 is Activity.RESULT_OK. User and workspace come from the
                    // session scope, discussion_task is passed on from the launching intent and
                    // may be null, and the reference is sent as a JSON string.
                    understandingActivity.setResult(-1, putExtra.putExtra("workspace", ledgerScope2.workspace)
                            .putExtra("discussion_task", understandingActivity.getIntent().getStringExtra("discussion_task"))
                            .putExtra("native_reference", reference.toString()));
                    understandingActivity.finish();
                    return unit;
                }
                case 1: {
                    // A payload without an id yields an empty memoryId rather than an error.
                    understandingActivity.memoryId = AssistantUtils.optStringOrEmpty("id", payload);
                    understandingActivity.fetchMemory(null);
                    return unit;
                }
                default: {
                    String joinStatements = UnderstandingActivity.joinStatements(payload);
                    new AlertDialog.Builder(understandingActivity).setTitle("原答复中的认识").setMessage(joinStatements)
                            .setPositiveButton("关闭", null).show();
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure removes the cast, so the original throwable is thrown as it is while callers
        // infer an unchecked T.
        throw (T) thrown;
    }
}
