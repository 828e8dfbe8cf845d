/*
 * Runs one of four UI-side actions, chosen by variant, and casts the untyped fields to whatever
 * that branch expects. Variant 0 and the default branch open an image dialog. Variant 1 runs an
 * ActionTask4 through MainActivity.fetchWithReauth for a LedgerScope. Variant 2 downloads a
 * delivery report artifact and writes it to a Uri. The two constructors differ only in argument
 * order and in whether target must be a String. Each variant must be paired with arguments of the
 * types its branch casts to, or call fails with ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;

import com.dorvovel.mobile.MainActivity;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

import app.core.Unit;
import app.check.Intrinsics.Checks;
import util.MathUtils;

public final class DownloadTask implements currentAccount.Action {
    public final int variant;
    public final Context context;
    public final Object extra;
    public final Object payload;
    public final Object scope;
    public final Object target;

    /**
     * scope, target, payload and extra are stored untyped; what each one holds depends on variant,
     * as the casts in call show.
     */
    public DownloadTask(Context context, Object obj, String str, Object obj2, Object obj3, int i) {
        this.variant = i;
        this.context = context;
        this.scope = obj;
        this.target = str;
        this.payload = obj2;
        this.extra = obj3;
    }

    public DownloadTask(MainActivity mainActivity, Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.variant = i;
        this.context = mainActivity;
        this.scope = obj;
        this.payload = obj2;
        this.target = obj3;
        this.extra = obj4;
    }

    @Override
    public final Object call() {
        try {
            Object obj = this.payload;
            Object obj2 = this.extra;
            Object obj3 = this.scope;
            Context context = this.context;
            Object obj4 = this.target;
            switch (this.variant) {
                case 0:
                    int i = MainActivity.INITIAL_STATE;
                    String optStringOrEmpty = AssistantUtils.optStringOrEmpty("name", (JSONObject) obj);
                    // The payload's name field and the target string fill the dialog's third and
                    // fourth parameters. The default branch fills the same two slots with target
                    // and a full-size form of payload.
                    AssistantUtils.showImageDialog((MainActivity) context, (ThemedUiFactory) obj3, optStringOrEmpty, (String) obj4, (ImageLoadAction) obj2);
                    return Unit.INSTANCE;
                case 1:
                    int i2 = MainActivity.INITIAL_STATE;
                    MainActivity mainActivity2 = (MainActivity) context;
                    String str = (String) obj4;
                    JSONObject jSONObject2 = (JSONObject) obj;
                    // ActionTask4 variant 3 receives the target string and both JSON objects.
                    // fetchWithReauth runs it under the given scope, and its result must be a
                    // JSONObject.
                    ActionTask4 actionTask4 = new ActionTask4(mainActivity2, str, jSONObject2, (JSONObject) obj2, 3);
                    return (JSONObject) mainActivity2.fetchWithReauth((LedgerScope) obj3, actionTask4);
                case 2:
                    MainActivity mainActivity = (MainActivity) context;
                    ConversationRepository conversationRepository = mainActivity.apiClient;
                    // apiClient is assigned elsewhere in MainActivity; reaching this branch before
                    // that throws the uninitialized-property exception.
                    if (conversationRepository == null) {
                        Checks.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    LedgerScope ledgerScope = (LedgerScope) obj3;
                    Checks.checkNotNullParameter("scope", ledgerScope);
                    ReportEntry reportEntry = (ReportEntry) obj;
                    Checks.checkNotNullParameter("entry", reportEntry);
                    Checks.checkNotNullParameter("file", (DeliveryFile) obj4);
                    // The access check runs once before the fetch and again after it, so a failure
                    // at either point stops the branch before anything is written.
                    ApiRequests.checkFileAccess(conversationRepository, ledgerScope);
                    // Only entries of kind "delivery" may be downloaded. Any other kind fails with
                    // IllegalArgumentException before any request is sent.
                    if (!Checks.areEqual(reportEntry.kind, "delivery")) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    byte[] bytes = ((ApiClient) conversationRepository.target).getBytes2(reportEntry.artifactPath() + "/download", ledgerScope.workspace);
                    ApiRequests.checkFileAccess(conversationRepository, ledgerScope);
                    // If the activity's current workspace no longer equals the scope used for the
                    // fetch, the bytes are dropped and a 401 ApiErrorException is thrown instead
                    // of writing them.
                    if (!Checks.areEqual(mainActivity.currentWorkspace, ledgerScope)) {
                        throw new ApiErrorException(401, "", "\u767b\u5f55\u8d26\u53f7\u5df2\u53d8\u5316\u3002");
                    }
                    // Mode "wt" opens the Uri for writing with truncation, so an existing file is
                    // overwritten rather than appended to. A null stream becomes an IOException.
                    OutputStream openOutputStream = mainActivity.getContentResolver().openOutputStream((Uri) obj2, "wt");
                    if (openOutputStream == null) {
                        throw new IOException("\u6587\u4ef6\u672a\u80fd\u6253\u5f00\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u4fdd\u5b58\u4f4d\u7f6e\u3002");
                    }
                    try {
                        openOutputStream.write(bytes);
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            MathUtils.closeFinally(openOutputStream, th2);
                        }
                    }
                    openOutputStream.close();
                    return Unit.INSTANCE;
                default:
                    // Appends the ?size=full query to payload as it stands, so in this branch
                    // payload must be a String.
                    String str2 = ((String) obj).concat("?size=full");
                    AssistantUtils.showImageDialog(context, (ThemedUiFactory) obj3, (String) obj4, str2, (ImageLoadAction) obj2);
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
