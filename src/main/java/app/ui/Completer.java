package app.ui;

import app.runtime.ResultHolder;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

/**
 * Takes the confirmed assistant identity from a settings save. The kept payload and request id
 * are dropped, so the next save is a new request; the identity goes into the signed-in session
 * when the activity still shows the workspace and account the save was made for; onSaved then
 * closes the dialog.
 */
public final class Completer implements Q0.l_2 {
    public final MainActivity activity;
    public final LedgerScope scope;
    public final LedgerScope session;
    public final ResultHolder payloadRef;
    public final ResultHolder requestIdRef;
    public final AvatarCropAction onSaved;

    public Completer(MainActivity activity, LedgerScope scope, LedgerScope session, ResultHolder payloadRef, ResultHolder requestIdRef, AvatarCropAction onSaved) {
        this.activity = activity;
        this.scope = scope;
        this.session = session;
        this.payloadRef = payloadRef;
        this.requestIdRef = requestIdRef;
        this.onSaved = onSaved;
    }

    @Override
    public final Object f(Object obj) {
        JSONObject saved = (JSONObject) obj;
        this.payloadRef.value = null;
        this.requestIdRef.value = null;
        MainActivity activity = this.activity;
        UserSession current = activity.chatUiState;
        if (current != null && current.id.equals(this.session.user) && R0.g_2.a(activity.currentWorkspace, this.scope)) {
            // Mask 2 keeps the session's name and takes the new assistant.
            activity.applySession(UserSession.copy(current, null, AssistantUtils.parseAssistantProfile(saved), 2));
        }
        // A null error tells the dialog the save went through.
        this.onSaved.f(null);
        return D0.i_2.a;
    }
}
