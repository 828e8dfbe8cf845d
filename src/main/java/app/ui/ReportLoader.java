/*
 * Background task that fetches a report for a web screen and hands the outcome to the UI thread.
 * It loads the current session and checks that it still matches the account the loader was built
 * with. It then copies the cookie headers and posts JSON to basePath followed by fileName. On
 * success the headers and the response become an AvatarOption, and any throwable becomes an
 * ErrorResult. Either result is wrapped in a CookieSyncTask together with the callbacks, button,
 * URI and title.
 */
package app.ui;

import android.widget.ImageButton;

import com.dorvovel.mobile.ReportWebActivity;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

import org.json.JSONObject;

import app.core.AvatarOption;
import core.ErrorResult;

public final class ReportLoader implements Runnable {
    public final ReportWebActivity activity;
    public final ApiClient session;
    public final LedgerScope account;
    public final String basePath;
    public final String fileName;
    public final R0.j_2 onSuccess;
    public final JSONObject params;
    public final R0.l_2 onError;
    public final ImageButton button;
    public final URI uri;
    public final String title;

    public ReportLoader(ReportWebActivity activity, ApiClient session, LedgerScope account, String basePath, String fileName, R0.j_2 onSuccess, JSONObject params, R0.l_2 onError, ImageButton button, URI uri, String title) {
        this.activity = activity;
        this.session = session;
        this.account = account;
        this.basePath = basePath;
        this.fileName = fileName;
        this.onSuccess = onSuccess;
        this.params = params;
        this.onError = onError;
        this.button = button;
        this.uri = uri;
        this.title = title;
    }

    @Override
    public final void run() {
        ApiClient session = this.session;
        LedgerScope account = this.account;
        String basePath = this.basePath;
        String fileName = this.fileName;
        int defaultCode = ReportWebActivity.STABLE;
        Serializable result;
        try {
            UserSession currentSession = new ConversationRepository(session).loadSessionState();
            // When no session is stored, the task fails early with a 401 error whose message asks
            // the user to log in again.
            if (currentSession == null) {
                throw new ApiErrorException(401, "", "请重新登录。");
            }
            // The signed-in account must still be the one the report was opened for
            if (!currentSession.id.equals(account.user) || !currentSession.home.equals(account.workspace)) {
                throw new IllegalArgumentException("当前账号已变化。");
            }
            List headers;
            // The cookie headers are built while the task holds the session's state lock, and this
            // happens before the request is sent.
            synchronized (session.stateLock) {
                headers = session.buildCookieHeaders();
            }
            JSONObject object = ApiRequests.postJsonDefault(session, basePath.concat(fileName), null, account.workspace, 2);
            result = new AvatarOption(headers, object);
        } catch (Throwable error) {
            result = new ErrorResult(error);
        }
        ReportWebActivity activity = this.activity;
        R0.j_2 onSuccess = this.onSuccess;
        JSONObject params = this.params;
        R0.l_2 onError = this.onError;
        ImageButton button = this.button;
        URI uri = this.uri;
        String title = this.title;
        // The result is posted with runOnUiThread because the CookieSyncTask touches an
        // ImageButton, and Android views must be used on the UI thread.
        activity.runOnUiThread(new CookieSyncTask(activity, result, onSuccess, params, onError, button, uri, title));
    }
}
