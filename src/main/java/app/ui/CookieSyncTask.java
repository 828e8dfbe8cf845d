/*
 * Applies the result of a fetch to a report web screen and does nothing once the activity is
 * destroyed. When result is not a D0.d_2, it is read as a D0.c_2 whose a holds the cookie list and
 * b the JSON payload. The task then writes the share permission and revision into the shared
 * holders, shows the share button, and sets each cookie on the page URL. Every cookie gets its own
 * WebLoadCallback, but all of them share one counter. When D0.e_2.a(result) yields a throwable,
 * its message is shown in the status view instead.
 */
package app.ui;

import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvovel.mobile.ReportWebActivity;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class CookieSyncTask implements Runnable {
    public final ReportWebActivity activity;
    public final Serializable result;
    public final R0.j_2 shareState;
    public final JSONObject data;
    public final R0.l_2 revision;
    public final ImageButton shareButton;
    public final URI url;
    public final String label;

    public CookieSyncTask(ReportWebActivity activity, Serializable result, R0.j_2 shareState,
            JSONObject data, R0.l_2 revision, ImageButton shareButton, URI url, String label) {
        this.activity = activity;
        this.result = result;
        this.shareState = shareState;
        this.data = data;
        this.revision = revision;
        this.shareButton = shareButton;
        this.url = url;
        this.label = label;
    }

    @Override
    public final void run() {
        int code = ReportWebActivity.STABLE;
        ReportWebActivity activity = this.activity;
        // The whole body is skipped for a destroyed activity, so no view or cookie is touched
        // after teardown.
        if (!activity.isDestroyed()) {
            Serializable result = this.result;
            if (!(result instanceof D0.d_2)) {
                D0.c_2 pair = (D0.c_2) result;
                List cookies = (List) pair.a;
                JSONObject payload = (JSONObject) pair.b;
                boolean canShare;
                // Sharing is allowed only when no data object was passed and
                // payload.viewer.canShare is true. For example, with data null and viewer
                // {canShare:true} the result is true; a missing viewer, a false flag or a non-null
                // data all give false.
                if (data == null) {
                    JSONObject viewer = payload.optJSONObject("viewer");
                    if (viewer != null) {
                        boolean optBoolean = viewer.optBoolean("canShare");
                        canShare = true;
                        if (!optBoolean) {
                            canShare = false;
                        }
                    } else {
                        canShare = false;
                    }
                } else {
                    canShare = false;
                }
                shareState.a = canShare;
                // optInt returns 0 when revision is missing or not numeric, so the holder is
                // always overwritten.
                int revisionValue = payload.optInt("revision");
                this.revision.a = revisionValue;
                // Visibility 0 is VISIBLE; the share button appears on every success path, whether
                // sharing is allowed or not.
                shareButton.setVisibility(0);
                // The counter is set to the cookie count and shared by all callbacks. With an
                // empty list no callback is made, and the status view asks the user to go back and
                // sign in again.
                R0.l_2 counter = new R0.l_2();
                if ((counter.a = cookies.size()) == 0) {
                    TextView statusView = activity.statusView;
                    if (statusView == null) {
                        // statusView is a late-initialized property; reading it before the
                        // activity sets it throws Kotlin's uninitialized-property exception.
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                    statusView.setText("请返回后重新登录。");
                } else {
                    for (String cookie : (List<String>) cookies) {
                        CookieManager.getInstance().setCookie(this.url.toString(), cookie,
                                new WebLoadCallback(counter, activity, label, 0));
                    }
                }
            }
            // This check runs after the success branch as well, so the error text is shown only
            // when D0.e_2.a returns non-null.
            Throwable error = D0.e_2.a(result);
            if (error != null) {
                TextView statusView1 = activity.statusView;
                if (statusView1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                statusView1.setText(error.getMessage());
                return;
            }
        }
    }
}
