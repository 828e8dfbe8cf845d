/*
 * Runs one of several MainActivity actions against a captured LedgerScope, picked by actionId when
 * b() is called. Some branches return loaded data; others act on the activity and return the value
 * held in result. Cases 5, 11 and 12 hand a new task for case 10, 4 or 3 to fetchWithReauth, and
 * case 7 passes a case-9 task to awaitingResult, so those inner cases run from inside the
 * activity's own call. Branches that read apiClient or ui throw through
 * throwUninitializedPropertyAccessException when that field is null.
 */
package app.ui;

import android.content.Intent;

import com.dorvovel.mobile.AppLoginScannerActivity;
import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import style.RecordingStore;
import kotlin.jvm.internal.Intrinsics;

public final class MainActionTask implements Q0.a_2 {
    /**
     * Selects the branch in b(); any value outside 0 to 12 falls to the default cached-directory
     * lookup.
     */
    public final int actionId;
    public final MainActivity activity;
    /**
     * Captured at construction; cases 0 and 9 compare it with the activity's currentWorkspace, so
     * they act only while this scope is still current.
     */
    public final LedgerScope target;

    public MainActionTask(int i, LedgerScope ledgerScope, MainActivity mainActivity) {
        this.actionId = i;
        this.activity = mainActivity;
        this.target = ledgerScope;
    }

    @Override
    public final Object b() {
        D0.i_2 result = D0.i_2.a;
        MainActivity activity = this.activity;
        LedgerScope scope = this.target;
        switch (this.actionId) {
            case 0:
                // Acts only when Intrinsics.areEqual accepts the activity's current workspace together with
                // the captured scope. Otherwise it returns without opening the scanner.
                if (Intrinsics.areEqual(activity.currentWorkspace, scope)) {
                    // Request code 68 is shared with case 8, which opens the same scanner Intent.
                    activity.startActivityForResult(new Intent(activity, AppLoginScannerActivity.class).putExtra("user", scope.user).putExtra("workspace", scope.workspace), 68);
                }
                return result;
            case 1:
                ConversationRepository store = activity.store;
                // A null store ends in Intrinsics.throwUninitializedPropertyAccessException and then a NullPointerException from throw null,
                // never in a normal return.
                if (activity.store != null) {
                    // The cache key joins a fixed prefix with conversationId, so conversation 42
                    // gives material-reference:42. The entry is removed before renderAttachments
                    // runs.
                    store.removeCachedJson(scope, "material-reference:" + activity.conversationId);
                    activity.renderAttachments();
                    return result;
                }
                Intrinsics.throwUninitializedPropertyAccessException("store");
                throw null;
            case 2:
                int i = MainActivity.INITIAL_STATE;
                // The fetchWithReauth result is cast to UserSession, so a value of another type
                // throws ClassCastException here.
                return (UserSession) activity.fetchWithReauth(scope, new ChatActions(activity, 12));
            case 3:
                ConversationRepository apiClient = activity.apiClient;
                if (apiClient != null) {
                    String query = scope.workspace;
                    // Posts to the topic-suggestions path with the scope's workspace as the query
                    // argument; case 12 reaches this branch through fetchWithReauth.
                    return ApiRequests.postJsonDefault((ApiClient) apiClient.target, "/v1/account/topic-suggestions", null, query, 2);
                }
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            case 4:
                ConversationRepository apiClient2 = activity.apiClient;
                if (apiClient2 != null) {
                    // Case 11 wraps this directory load in fetchWithReauth.
                    return apiClient2.loadDirectory(scope);
                }
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            case 5:
                int i2 = MainActivity.INITIAL_STATE;
                // Delegates to case 10 through fetchWithReauth and casts its result to JSONObject.
                return (JSONObject) activity.fetchWithReauth(scope, new MainActionTask(10, scope, activity));
            case 6:
                SettingsDialog dialog = activity.bannerState;
                // With no bannerState the branch does nothing and returns result; with a
                // bannerState but no ui it throws instead.
                if (dialog != null) {
                    ThemedUiFactory themedUiFactory = activity.ui;
                    if (themedUiFactory != null) {
                        // The handlers capture the scope and the dialog. confirmClosure then
                        // starts the flow with two more handlers bound to the same closure.
                        AccountClosure closure = new AccountClosure(activity, (RecordingStore) themedUiFactory.fourth, new ServiceRequestHandler(4, scope, activity), new UrlActionHandler(activity, 1), new ActionTask5(activity, scope, dialog, 6), new ActionTask3(dialog, 21, activity));
                        closure.confirmClosure(new ActionDispatcher(0, closure), new AccountClosureHandler(closure, 2));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                }
                return result;
            case 7:
                int i3 = MainActivity.INITIAL_STATE;
                // Defers case 9, so the dialog appears later and only if the scope is still
                // current then.
                activity.awaitingResult(new MainActionTask(9, scope, activity));
                return result;
            case 8:
                int i4 = MainActivity.INITIAL_STATE;
                // Saves the draft first, then opens the scanner without the workspace check that
                // case 0 makes.
                activity.saveDraft(true);
                activity.startActivityForResult(new Intent(activity, AppLoginScannerActivity.class).putExtra("user", scope.user).putExtra("workspace", scope.workspace), 68);
                return result;
            case 9:
                // Checks the scope when the task runs, not when it was created, because case 7
                // queues this task for later.
                if (Intrinsics.areEqual(activity.currentWorkspace, scope)) {
                    SettingsDialog dialog2 = activity.bannerState;
                    if (dialog2 != null) {
                        dialog2.show();
                    }
                }
                return result;
            case 10:
                ConversationRepository apiClient3 = activity.apiClient;
                if (apiClient3 != null) {
                    String query2 = scope.workspace;
                    // Same request shape as case 3 but on the members path; case 5 reaches it
                    // through fetchWithReauth.
                    return ApiRequests.postJsonDefault((ApiClient) apiClient3.target, "/v1/account/members", null, query2, 2);
                }
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            case 11:
                int i5 = MainActivity.INITIAL_STATE;
                return (JSONObject) activity.fetchWithReauth(scope, new MainActionTask(4, scope, activity));
            case 12:
                int i6 = MainActivity.INITIAL_STATE;
                return (JSONObject) activity.fetchWithReauth(scope, new MainActionTask(3, scope, activity));
            default:
                ConversationRepository store2 = activity.store;
                if (activity.store != null) {
                    // Reads the cached drawer-directory entry for this scope.
                    return store2.getCachedJson(scope, "drawer-directory");
                }
                Intrinsics.throwUninitializedPropertyAccessException("store");
                throw null;
        }
    }
}
