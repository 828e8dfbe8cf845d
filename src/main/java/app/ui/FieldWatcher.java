/*
 * Reacts to text edits in one of several ways chosen by kind, and each kind expects its own target
 * type, so a kind paired with the wrong target fails with a ClassCastException on the first edit.
 * Kinds 1, 2 and 7 act after the text changes, while kinds 0, 3, 4, 5 and 6 act during the change.
 * Any kind outside 0 to 7 treats the target as a connection filter during the change, and
 * beforeTextChanged does nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareIntakeActivity;

import org.json.JSONException;

import app.check.Intrinsics.Checks;
import result.Failure;
import results.ResultUtils;
import app.core.Unit;
import functions.Callback;
import text.TextUtil;

public final class FieldWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public FieldWatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                return;
            case 1:
                ConversationDrawer conversationDrawer = (ConversationDrawer) obj;
                // The clear button shows only while the search text is non-empty, then the list is
                // refreshed for the new text.
                conversationDrawer.clearButton.setVisibility(
                        (editable == null || editable.length() == 0) ? View.GONE : View.VISIBLE);
                conversationDrawer.refreshList(false);
                return;
            case 2:
                String valueOf = String.valueOf(editable);
                PhoneLoginView phoneLoginView = (PhoneLoginView) obj;
                // Verifies automatically once exactly six characters are typed; a code equal to
                // enteredCode is not verified again, and any other length does nothing.
                if (valueOf.length() == 6 && !valueOf.equals(phoneLoginView.enteredCode)) {
                    phoneLoginView.verifyCode();
                    return;
                }
                return;
            case 7:
                ShareIntakeActivity shareIntakeActivity = (ShareIntakeActivity) obj;
                // Edits are ignored while the activity is busy, before it has a scope, or when its
                // data state is not "draft".
                if (shareIntakeActivity.busy || shareIntakeActivity.scope == null) {
                    return;
                }
                if (!AssistantUtils.optStringOrEmpty("state", shareIntakeActivity.data)
                        .equals("draft")) {
                    return;
                }
                String valueOf3 = String.valueOf(editable);
                try {
                    // The text is written into data before saving, so the saved item carries the
                    // latest edit.
                    shareIntakeActivity.data.put("text", valueOf3);
                } catch (JSONException e) {
                    throw rethrowUnchecked(e);
                }
                Object result;
                // Any Throwable from the save is caught and turned into a Failure instead of
                // leaving the text callback, including the one thrown when store or scope is
                // missing.
                try {
                    ShareIntakeManager shareIntakeManager = ShareIntakeManager.INSTANCE;
                    ConversationRepository conversationRepository = shareIntakeActivity.store;
                    if (conversationRepository == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                    }
                    LedgerScope ledgerScope = shareIntakeActivity.scope;
                    if (ledgerScope == null) {
                        Checks.throwUninitialized("scope");
                        throw null;
                    }
                    shareIntakeManager.saveItem(
                            conversationRepository, ledgerScope, shareIntakeActivity.data);
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    result = new Failure(th);
                }
                // After a failed save the status view shows a fixed warning; a successful save
                // changes nothing on screen.
                if (ResultUtils.exceptionOrNull(result) != null) {
                    TextView textView = shareIntakeActivity.status;
                    if (textView != null) {
                        textView.setText("说明尚未保存，请保留当前页面。");
                        return;
                    } else {
                        Checks.throwUninitialized("status");
                        throw null;
                    }
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
        Object obj = this.target;
        switch (i4) {
            // Any edit marks the screen as having unsaved changes.
            case 0:
                ((ScreenHost) obj).setDirty(true);
                return;
            case 1:
            case 2:
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) obj;
                // Changes that arrive while initializing is set are ignored entirely.
                if (mainActivity.initializing) {
                    return;
                }
                // Clearing the field to blank also drops the topic selection. Its cached JSON
                // under "topic-selection:" plus the conversation id is removed for the current
                // workspace, if there is one, and the composer's selection is reset and redrawn.
                if (charSequence == null || TextUtil.isBlank(charSequence)) {
                    LedgerScope ledgerScope = mainActivity.currentWorkspace;
                    if (ledgerScope != null) {
                        ConversationRepository conversationRepository = mainActivity.store;
                        if (conversationRepository == null) {
                            Checks.throwUninitialized("store");
                            throw null;
                        }
                        conversationRepository.removeCachedJson(
                                ledgerScope, "topic-selection:" + mainActivity.conversationId);
                    }
                    TopicSuggestionView topicSuggestionView = mainActivity.composerState;
                    if (topicSuggestionView != null) {
                        topicSuggestionView.selectedId = null;
                        topicSuggestionView.renderView(false);
                    }
                }
                // Every change made outside initialization, blank or not, saves the draft and
                // updates the footer.
                mainActivity.saveDraft(false);
                mainActivity.updateFlowFooter();
                return;
            case 4:
                // Keeps the client's phone in step with the field; a null sequence becomes the
                // string "null" through String.valueOf.
                String valueOf = String.valueOf(charSequence);
                ((ChatClient) obj).phone = valueOf;
                return;
            case 5:
                // Forwards the whole current text to the callback, again as "null" for a null
                // sequence.
                String valueOf2 = String.valueOf(charSequence);
                ((Callback) obj).apply(valueOf2);
                return;
            case 6:
                TextView textView = (TextView) obj;
                // The target view is shown only while the text is non-empty.
                int visibility = (charSequence == null || charSequence.length() == 0) ? View.GONE : View.VISIBLE;
                textView.setVisibility(visibility);
                return;
            case 7:
                return;
            default:
                ConnectionFilterView connectionFilterView = (ConnectionFilterView) obj;
                SmsConnectionListState filterState = connectionFilterView.state;
                // A null sequence becomes an empty query, and every new query resets the limit to
                // 5 before the list is refreshed.
                String string = charSequence != null ? charSequence.toString() : null;
                if (string == null) {
                    string = "";
                }
                filterState.query = string;
                connectionFilterView.state.limit = 5;
                connectionFilterView.refreshList();
                return;
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
