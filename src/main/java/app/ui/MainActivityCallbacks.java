package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Callbacks of MainActivity's workers, picked by kind. Kind 0 receives the session read at start
 * or after a sign-in: null shows the sign-in screen, a session the signed-in screen. Kind 1 is the
 * failure of loading earlier messages (ChatActions 1): the "earlier" button can be tapped again.
 * Kind 2 is the failure of a stop request (MainActivityAction 6): the stop can be asked again. Kind 4
 * receives the account's new nickname (settings' account page): the session and the drawer take it.
 * Kind 5 is TopicSuggestionView's choice of a topic (an entry {id, title}): the title fills the
 * composer and the entry is kept for the first message (Outbox's "topic-selection:"); true once taken.
 */
public final class MainActivityCallbacks implements Q0.l_2 {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCallbacks(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object f(Object value) {
        switch (this.kind) {
            case 0:
                if (value == null) {
                    this.activity.finishSignOut("");
                } else {
                    this.activity.applySession((UserSession) value);
                }
                return D0.i_2.a;
            case 1:
                this.activity.hasSelection = false;
                this.activity.actionButton.setEnabled(true);
                this.activity.handleError((Exception) value);
                return D0.i_2.a;
            case 2:
                this.activity.stopRequested = false;
                this.activity.refreshSendButton();
                this.activity.handleError((Exception) value);
                return D0.i_2.a;
            case 4: {
                MainActivity activity = this.activity;
                UserSession session = activity.chatUiState;
                if (session != null) {
                    activity.chatUiState = UserSession.copy(session, (String) value, null, 8);
                    if (activity.chatHelper != null) {
                        activity.chatHelper.setAccountName((String) value);
                    }
                }
                return D0.i_2.a;
            }
            case 5: {
                MainActivity activity = this.activity;
                LedgerScope scope = activity.currentWorkspace;
                if (scope == null || activity.inputField == null) {
                    return Boolean.FALSE;
                }
                JSONObject entry = (JSONObject) value;
                activity.inputField.setText(AssistantUtils.optStringOrEmpty("title", entry));
                activity.store.storeCachedJson(scope, "topic-selection:" + activity.conversationId,
                        new JSONObject(Map.of("entryId", AssistantUtils.optStringOrEmpty("id", entry))));
                return Boolean.TRUE;
            }
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
