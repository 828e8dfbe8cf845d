package app.ui;

import app.runtime.ResultHolder;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Takes the confirmed assistant identity from a settings save. The kept payload and request id
 * are dropped, so the next save is a new request; the identity goes into the signed-in session
 * with the saved greetings switch, when the activity still shows the workspace and account the
 * save was made for; onSaved then closes the dialog.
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
        if (current != null && current.id.equals(this.session.user) && Intrinsics.areEqual(activity.currentWorkspace, this.scope)) {
            // The session keeps its name and takes the new assistant, and its greetings state the
            // saved switch at once (a new conversation reads it).
            JSONObject greetings = AssistantUtils.copyJson((JSONObject) activity.avatarLoader.current);
            try {
                greetings.put("enabled", saved.getJSONObject("greetings").optBoolean("enabled", true));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            activity.applySession(new UserSession(current.id, current.name, current.organizations, AssistantUtils.parseAssistantProfile(saved), current.home, current.avatarTone, greetings));
        }
        // A null error tells the dialog the save went through.
        this.onSaved.f(null);
        return D0.i_2.a;
    }
}
