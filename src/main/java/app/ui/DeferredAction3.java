package app.ui;

import app.dispatch.DispatchTask;

import com.dorvovel.mobile.AutomationActivity;
import com.dorvovel.mobile.ShareMembersActivity;
import com.dorvovel.mobile.SourceConnectionActivity;

import java.net.URLEncoder;
import java.util.List;

/**
 * Runnables with an int captured beside their owner; kind picks the lambda:
 * 0 and 2 restore the scroll offset of the rebuilt AutomationActivity or SharedLinksDialog page
 * once it has been laid out, and 3 prepares a SourceConnectionActivity attempt on its executor:
 * it checks that the signed-in account still owns the screen's workspace, sets the page address
 * and hands the native session cookies to DispatchTask kind 7, or the failure to kind 8.
 */
public final class DeferredAction3 implements Runnable {
    public final Object owner;
    public final int value;
    public final int kind;

    public DeferredAction3(Object owner, int value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AutomationActivity) this.owner).scroll.scrollTo(0, this.value);
                return;
            case 2:
                ((SharedLinksDialog) this.owner).scrollView.scrollTo(0, this.value);
                return;
            default: {
                SourceConnectionActivity activity = (SourceConnectionActivity) this.owner;
                int attempt = this.value;
                try {
                    ApiClient api = new ApiClient(activity.baseUri, new JsonCacheStore(activity), 15000, 30000, false, null);
                    ShareMembersActivity.checkMembership(new ConversationRepository(api), activity.session);
                    List cookies = api.buildCookieHeaders();
                    StringBuilder query = new StringBuilder("/mobile/source?kind=").append(URLEncoder.encode(activity.kind, "UTF-8"))
                            .append("&workspace=").append(URLEncoder.encode(activity.session.workspace, "UTF-8"));
                    if (activity.request != null) {
                        query.append("&request=").append(URLEncoder.encode(activity.request, "UTF-8"));
                    }
                    if (activity.task != null) {
                        query.append("&task=").append(URLEncoder.encode(activity.task, "UTF-8"));
                    }
                    activity.pageUrl = activity.baseUri.resolve(query.toString()).toString();
                    activity.runOnUiThread(new DispatchTask(activity, attempt, cookies, 7));
                } catch (Exception e) {
                    activity.runOnUiThread(new DispatchTask(activity, attempt, e, 8));
                }
                return;
            }
        }
    }
}
