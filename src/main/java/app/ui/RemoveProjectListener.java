/*
 * Dialog click handler that posts to /v1/projects/<id>/remove. The body carries a new request id
 * and the revision captured at construction.
 */
package app.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import collections.Strings;

public final class RemoveProjectListener implements DialogInterface.OnClickListener {

    public final String projectId;
    public final ProjectManager api;
    public final int expectedRevision;

    public RemoveProjectListener(ProjectManager projectManager, String str, int i) {
        this.api = projectManager;
        this.projectId = str;
        this.expectedRevision = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            String join = Strings.join(new StringBuilder("/v1/projects/"), this.projectId, "/remove");
            JSONObject put = new JSONObject().put("requestId", ProjectManager.newRequestId());
            put.put("expectedRevision", this.expectedRevision);
            Checks.checkValue("put(...)", put);
            ProjectManager.sendRequest(this.api, join, put, null, null, 24);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. Callers infer T
        // as an unchecked type and need no throws clause.
        throw (T) thrown;
    }
}
