/*
 * Ends an account session in two stages selected by kind. Kind 0 schedules a kind-1 copy of itself
 * through the dialog's runAsync, with a ProfileSessionHandler to receive the result. Kind 1 sends
 * a DELETE for the session's id. If the response is not flagged current, it then posts to the
 * sessions endpoint for the workspace and returns that result instead of the DELETE result.
 */
package app.ui;

import lang.UnitValue;
import app.functions.Action0;

import org.json.JSONObject;

public final class SessionFetchTask implements Action0 {
   public final int kind;
   public final AccountDialog dialog;
   public final JSONObject session;

   public SessionFetchTask(AccountDialog dialog, JSONObject session, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.session = session;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            JSONObject session = this.session;
            AccountDialog dialog = this.dialog;
            dialog.runAsync(new SessionFetchTask(dialog, session, 1), new ProfileSessionHandler(dialog, 0));
            return UnitValue.INSTANCE;
         }
         default: {
            AccountDialog dialog = this.dialog;
            ApiClient transport = dialog.transport;
            String id = AssistantUtils.optStringOrEmpty("id", this.session);
            // The id is validated before it is joined into the request path.
            AssistantUtils.requireValidId(id);
            JSONObject result = transport.deleteJson("/v1/account/sessions/".concat(id), new JSONObject());
            return !result.optBoolean("current") ? dialog.transport.postJson("/v1/account/sessions", dialog.workspace, null) : result;
         }
      }
   }
}
