/*
 * Posts a list of notification ids to /v1/notifications/read for a ledger scope's workspace. The
 * first constructor builds an outer task (mode 0) that calls MainActivity.fetchWithReauth with an
 * inner task (mode 1) built by the second constructor. The inner task performs the post through
 * the activity's apiClient and returns its result. The two constructors differ only in parameter
 * order, and that order decides the mode.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationReadTask implements Q0.a_2 {
    public final int mode;
    public final MainActivity activity;
    public final ArrayList ids;
    public final LedgerScope project;

    public NotificationReadTask(MainActivity mainActivity, LedgerScope ledgerScope, ArrayList arrayList) {
        this.mode = 0;
        this.activity = mainActivity;
        this.project = ledgerScope;
        this.ids = arrayList;
    }

    @Override
    public final Object b() {
        try {
            switch (this.mode) {
                case 0:
                    LedgerScope ledgerScope = this.project;
                    ArrayList arrayList = this.ids;
                    MainActivity mainActivity = this.activity;
                    int i = MainActivity.INITIAL_STATE;
                    // The inner task is handed to fetchWithReauth instead of being run here, and
                    // the value it produces is cast to JSONObject.
                    return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, new NotificationReadTask(mainActivity, arrayList, ledgerScope));
                default:
                    LedgerScope ledgerScope2 = this.project;
                    ArrayList arrayList2 = this.ids;
                    MainActivity mainActivity2 = this.activity;
                    ConversationRepository conversationRepository = mainActivity2.apiClient;
                    // If apiClient is unset, the task throws UninitializedPropertyAccessException
                    // naming "api" and never reaches the request.
                    if (conversationRepository != null) {
                        // The list becomes a JSON array under "ids"; for example, ids ["a","b"]
                        // are sent as {"ids":["a","b"]}.
                        JSONObject put = new JSONObject().put("ids", new JSONArray(arrayList2));
                        String str = ledgerScope2.workspace;
                        return ((ApiClient) conversationRepository.target).postJson("/v1/notifications/read", str, put);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
            }
        } catch (Throwable th) {
            // Any failure, checked or not, reaches the caller of b unchanged, since b cannot
            // declare checked exceptions.
            throw sneakyThrow(th);
        }
    }

    /**
     * The parameter order, with the list before the scope, selects this mode-1 constructor, which
     * is used for the inner task.
     */
    public NotificationReadTask(MainActivity mainActivity, ArrayList arrayList, LedgerScope ledgerScope) {
        this.mode = 1;
        this.activity = mainActivity;
        this.ids = arrayList;
        this.project = ledgerScope;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
