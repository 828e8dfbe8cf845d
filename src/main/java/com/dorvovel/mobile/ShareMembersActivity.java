/*
 * Opens for a shared item and a conversation, checks the launching intent and then hands the work
 * to one background task. The "user" and "workspace" extras must form a LedgerScope, and "share"
 * and "conversation" must be present; if any is missing, the activity finishes without showing
 * anything. Otherwise it shows a centred loading text and runs a BackgroundTask with a fresh API
 * repository on its single-thread executor.
 */
package com.dorvovel.mobile;

import result.Failure;

import app.check.Intrinsics;

import app.ui.ConversationRepository;
import app.ui.ApiClient;
import app.ui.LedgerScope;
import app.ui.JsonCacheStore;
import app.ui.BackgroundTask;
import app.ui.UserSession;
import app.ui.Organization;
import app.ui.ThemedUiFactory;
import app.ui.ApiRequests;
import app.ui.ApiErrorException;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ShareMembersActivity extends Activity {
    /** Read into unused locals only, to run this class's static initialiser first; never set. */
    public static int defaultIndex;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        Object result;
        try {
            String user = getIntent().getStringExtra("user");
            // A missing extra makes checkNotNull throw; the catch turns that into a Failure, which
            // leaves scope null and finishes the activity.
            Intrinsics.checkNotNull(user);
            String workspace = getIntent().getStringExtra("workspace");
            Intrinsics.checkNotNull(workspace);
            result = new LedgerScope(user, workspace);
        } catch (Throwable th) {
            result = new Failure(th);
        }
        LedgerScope scope = (LedgerScope) (result instanceof Failure ? null : result);
        if (scope == null) {
            finish();
            return;
        }
        String item = getIntent().getStringExtra("share");
        if (item == null) {
            finish();
            return;
        }
        String taskId = getIntent().getStringExtra("conversation");
        if (taskId == null) {
            finish();
            return;
        }
        ApiClient apiClient = new ApiClient(ApiRequests.getServiceUri(), new JsonCacheStore(this), false, null, 60);
        ConversationRepository store = new ConversationRepository(apiClient);
        ThemedUiFactory ui = new ThemedUiFactory((Context) this, (JSONObject) null);
        TextView status = ui.createStyledText("正在读取…", 15.0f, false);
        status.setGravity(17);
        setContentView(status);
        // Started only after all extras are checked, so the task always receives non-null ids.
        this.executor.execute(new BackgroundTask(store, taskId, scope, this, item, 5));
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a running task finish but accepts no new work.
        this.executor.shutdown();
        super.onDestroy();
    }

    // Ensures the signed-in user still matches the scope and still belongs to its workspace.
    public static final void checkMembership(ConversationRepository api, LedgerScope scope) {
        try {
            UserSession session = api.loadSessionState();
            // No stored session is reported as an HTTP 401 error that asks the user to sign in
            // again.
            if (session == null) {
                throw new ApiErrorException(401, "", "请重新登录。");
            }
            // Both the user id and at least one workspace membership must match; an empty
            // membership list falls through to the account-changed error.
            if (session.id.equals(scope.user)) {
                List memberships = session.organizations;
                if (!memberships.isEmpty()) {
                    Iterator it = memberships.iterator();
                    while (it.hasNext()) {
                        if (((Organization) it.next()).orgId.equals(scope.workspace)) {
                            return;
                        }
                    }
                }
            }
            throw new IllegalArgumentException("当前账号已变化。");
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
