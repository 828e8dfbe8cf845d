/*
 * Handles completion of account and session requests started from the main activity. Each kind
 * first checks that the activity's current workspace still equals the scope captured at the start,
 * so a reply that arrives after a workspace switch is dropped; kind 2 reports null instead. Kinds
 * 0 and 5 close the banner dialog and the drawer and then apply a fresh session. Kinds 1, 4 and 6
 * pass an error message to the callback. Kind 2 forwards bytes, kind 3 updates the display name,
 * and any other kind forwards the exception itself.
 */
package app.ui;

import android.app.Dialog;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ResultHandler implements Q0.l_2 {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope scope;
    public final Q0.l_2 callback;

    /**
     * The kind comes last, after the activity, scope and callback it uses.
     */
    public ResultHandler(MainActivity mainActivity, LedgerScope ledgerScope, Q0.l_2 callback, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.scope = ledgerScope;
        this.callback = callback;
    }

    @Override
    public final Object f(Object obj) {
        // Every branch returns this same unit value.
        D0.i_2 unit = D0.i_2.a;
        switch (this.kind) {
            case 0:
                UserSession fresh = (UserSession) obj;
                Intrinsics.checkNotNullParameter(fresh, "fresh");
                MainActivity activity = this.activity;
                LedgerScope currentWorkspace = this.scope;
                Q0.l_2 cb = this.callback;
                int i = MainActivity.INITIAL_STATE;
                // areEqual compares with equals and accepts nulls; if the workspace changed,
                // nothing is done and the callback is not called.
                if (Intrinsics.areEqual(activity.currentWorkspace, currentWorkspace)) {
                    // Kind 0 calls the callback before the UI is torn down and the session
                    // applied, while kind 5 calls it after applySession.
                    cb.f(null);
                    Dialog dialog = activity.bannerState;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The field is cleared after dismiss so later code finds no banner to close.
                    activity.bannerState = null;
                    ConversationDrawer conversationDrawer = activity.chatHelper;
                    if (conversationDrawer != null) {
                        conversationDrawer.close(false);
                    }
                    AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
                    // Only kind 0 resets audio playback; kind 5 applies its session without doing
                    // so.
                    AudioPlaybackManager.reset();
                    activity.applySession(fresh);
                }
                return unit;
            case 1:
                Throwable throwable = (Exception) obj;
                Intrinsics.checkNotNullParameter(throwable, "error");
                MainActivity activity2 = this.activity;
                LedgerScope currentWorkspace2 = this.scope;
                Q0.l_2 cb2 = this.callback;
                int i2 = MainActivity.INITIAL_STATE;
                if (Intrinsics.areEqual(activity2.currentWorkspace, currentWorkspace2)) {
                    // A null message from the exception is passed on as null.
                    cb2.f(throwable.getMessage());
                }
                return unit;
            case 2:
                byte[] bArr = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr, "data");
                MainActivity activity3 = this.activity;
                LedgerScope currentWorkspace3 = this.scope;
                Q0.l_2 cb3 = this.callback;
                int i3 = MainActivity.INITIAL_STATE;
                // Kind 2 always answers: the bytes for the same workspace, null otherwise, so the
                // caller is never left waiting.
                if (Intrinsics.areEqual(activity3.currentWorkspace, currentWorkspace3)) {
                    cb3.f(bArr);
                } else {
                    cb3.f(null);
                }
                return unit;
            case 3:
                JSONObject jSONObject = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(jSONObject, "value");
                MainActivity activity4 = this.activity;
                LedgerScope currentWorkspace4 = this.scope;
                Q0.l_2 cb4 = this.callback;
                int i4 = MainActivity.INITIAL_STATE;
                if (Intrinsics.areEqual(activity4.currentWorkspace, currentWorkspace4)) {
                    UserSession userSession = activity4.chatUiState;
                    // Copies the current session with the display name from the response; with no
                    // session the state stays null.
                    UserSession updated = userSession != null ? UserSession.copy(userSession, AssistantUtils.optStringOrEmpty("displayName", jSONObject), null, 125) : null;
                    activity4.chatUiState = updated;
                    ConversationDrawer conversationDrawer2 = activity4.chatHelper;
                    if (conversationDrawer2 != null) {
                        String name = updated != null ? updated.name : null;
                        // A missing name is shown as an empty string.
                        conversationDrawer2.setAccountName(name == null ? "" : name);
                    }
                    // The callback gets null only after the state and the drawer's name are
                    // updated.
                    cb4.f(null);
                }
                return unit;
            case 4:
                Throwable throwable2 = (Exception) obj;
                Intrinsics.checkNotNullParameter(throwable2, "error");
                MainActivity activity5 = this.activity;
                LedgerScope currentWorkspace5 = this.scope;
                Q0.l_2 cb5 = this.callback;
                int i5 = MainActivity.INITIAL_STATE;
                if (Intrinsics.areEqual(activity5.currentWorkspace, currentWorkspace5)) {
                    cb5.f(throwable2.getMessage());
                }
                return unit;
            case 5:
                UserSession fresh2 = (UserSession) obj;
                Intrinsics.checkNotNullParameter(fresh2, "fresh");
                MainActivity activity6 = this.activity;
                LedgerScope currentWorkspace6 = this.scope;
                Q0.l_2 cb6 = this.callback;
                int i6 = MainActivity.INITIAL_STATE;
                if (Intrinsics.areEqual(activity6.currentWorkspace, currentWorkspace6)) {
                    Dialog dialog2 = activity6.bannerState;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    activity6.bannerState = null;
                    ConversationDrawer conversationDrawer3 = activity6.chatHelper;
                    if (conversationDrawer3 != null) {
                        conversationDrawer3.close(false);
                    }
                    activity6.applySession(fresh2);
                    cb6.f(null);
                }
                return unit;
            case 6:
                Throwable throwable3 = (Exception) obj;
                Intrinsics.checkNotNullParameter(throwable3, "error");
                MainActivity activity7 = this.activity;
                LedgerScope currentWorkspace7 = this.scope;
                Q0.l_2 cb7 = this.callback;
                int i7 = MainActivity.INITIAL_STATE;
                if (Intrinsics.areEqual(activity7.currentWorkspace, currentWorkspace7)) {
                    cb7.f(throwable3.getMessage());
                }
                return unit;
            default:
                Exception exception = (Exception) obj;
                Intrinsics.checkNotNullParameter(exception, "error");
                MainActivity activity8 = this.activity;
                LedgerScope currentWorkspace8 = this.scope;
                Q0.l_2 cb8 = this.callback;
                // The default kind passes the whole exception rather than its message.
                if (Intrinsics.areEqual(activity8.currentWorkspace, currentWorkspace8)) {
                    cb8.f(exception);
                }
                return unit;
        }
    }
}
