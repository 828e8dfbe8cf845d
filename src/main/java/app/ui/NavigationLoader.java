/*
 * Sends one request that sets an item's archived flag to false. Kind 0 targets a project and any
 * other kind targets a conversation's navigation endpoint. The body carries a fresh request id and
 * the revision the item had when it was loaded. The reply goes to a MultiStepCallback that shares
 * the pending reference, manager, dialog and container given here.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.LinearLayout;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationLoader implements Q0.a_2 {
    public final ProjectManager manager;
    public final int kind;
    public final JSONObject item;
    public final R0.l_2 pendingRef;
    public final LinearLayout container;
    public final AlertDialog dialog;

    public NavigationLoader(ProjectManager manager, int kind, JSONObject item, R0.l_2 pendingRef, LinearLayout container, AlertDialog dialog) {
        this.manager = manager;
        this.kind = kind;
        this.item = item;
        this.pendingRef = pendingRef;
        this.container = container;
        this.dialog = dialog;
    }

    @Override
    public final Object b() {
        try {
            int i = this.kind;
            JSONObject jSONObject = this.item;
            // Kind 0 builds "/v1/projects/<id>". Otherwise the conversation prefix, the id and
            // "/navigation" are passed to E0.d_2.j. A missing id becomes the empty-string result
            // of optStringOrEmpty.
            String path = i == 0 ? "/v1/projects/".concat(AssistantUtils.optStringOrEmpty("id", jSONObject)) : E0.d_2.j("/v1/conversations/", AssistantUtils.optStringOrEmpty("id", jSONObject), "/navigation");
            // getInt throws a JSONException when revision is missing or not numeric. That
            // exception is rethrown unchecked by the catch below.
            JSONObject body = new JSONObject().put("requestId", ProjectManager.newRequestId()).put("expectedRevision", jSONObject.getInt("revision")).put("archived", false);
            Intrinsics.checkNotNullExpressionValue(body, "put(...)");
            ProjectManager projectManager = this.manager;
            // null and 12 are passed positionally to sendRequest. The callback receives the
            // pending reference, manager, dialog and container so it can act on the reply.
            ProjectManager.sendRequest(projectManager, path, body, null, new MultiStepCallback(this.pendingRef, projectManager, this.dialog, this.container), 12);
            return D0.i_2.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
