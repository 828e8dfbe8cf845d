/*
 * Drives an account-closure flow in which every entry point first checks isAvailable, which
 * combines the closing flag with the gate callback. confirmClosure hands three callbacks to the
 * authenticator at most once per instance. closeAccount posts the password to the closure endpoint
 * through the API client. handleResult either runs the navigator for an accepted receipt or shows
 * a notice dialog. requestId is a random UUID fixed when the instance is built.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import result.Failure;
import style.RecordingStore;
import app.check.Intrinsics.Checks;

public final class AccountClosure {
   public boolean closing;
   public boolean confirmRequested;
   public final Context context;
   public final RecordingStore design;
   public final ServiceRequestHandler apiClient;
   public final UrlActionHandler authenticator;
   public final ActionTask5 gate;
   public final ActionTask3 navigator;
   public final String requestId;

   public AccountClosure(Context context, RecordingStore design, ServiceRequestHandler apiClient, UrlActionHandler authenticator, ActionTask5 gate, ActionTask3 navigator) {
      Checks.checkParameter("context", context);
      Checks.checkParameter("design", design);
      this.context = context;
      this.design = design;
      this.apiClient = apiClient;
      this.authenticator = authenticator;
      this.gate = gate;
      this.navigator = navigator;
      String id = UUID.randomUUID().toString();
      Checks.checkExpression("toString(...)", id);
      this.requestId = id;
   }

   /**
    * Both the cancel button and a dialog cancel are routed to listeners bound to this instance;
    * callers add the positive action and show the dialog.
    */
   public final AlertDialog.Builder buildDialog(String title, String message) {
      return new AlertDialog.Builder(this.context)
         .setTitle(title)
         .setMessage(message)
         .setNegativeButton("取消", new DialogClickListener(0, this))
         .setOnCancelListener(new CancelListener(0, this));
   }

   public final boolean isAvailable() {
      return !this.closing && (Boolean) this.gate.invoke();
   }

   /**
    * Does nothing when unavailable. Only a response whose state is "pending" and whose id parses
    * as a UUID reaches the navigator. Another state, or an id that UUID.fromString rejects, falls
    * through to the notice.
    */
   public final void handleResult(JSONObject response) {
      if (this.isAvailable()) {
         if (AssistantUtils.optStringOrEmpty("state", response).equals("pending")) {
            Object result;
            try {
               result = UUID.fromString(AssistantUtils.optStringOrEmpty("id", response));
            } catch (Throwable e) {
               result = new Failure(e);
            }

            // a pending receipt with a valid id moves on, anything else shows the notice
            if (!(result instanceof Failure)) {
               this.navigator.run();
               return;
            }
         }

         new AlertDialog.Builder(this.context).setMessage("注销申请回执未确认，请重新登录查看账号状态。").setPositiveButton("知道了", null).show();
      }
   }

   public final void confirmClosure(Q0.a_2 password, Q0.l_2 signature) {
      // The flag is set before the authenticator call, so a repeat request while authentication
      // runs is ignored; nothing in this class clears it.
      if (this.isAvailable() && !this.confirmRequested) {
         this.confirmRequested = true;
         ActionTask3 task = new ActionTask3(this, 2, password);
         ActionHandler actionHandler = new ActionHandler(this, 1, signature);
         AccountClosureHandler closureHandler = new AccountClosureHandler(this, 3);
         this.authenticator.call(task, actionHandler, closureHandler);
      }
   }

   public final JSONObject closeAccount(String password) throws JSONException {
      // Throwing here means a caller that gets this far after the flow became unavailable sees an
      // error instead of a sent request.
      if (!this.isAvailable()) {
         throw new IllegalStateException("Check failed.");
      }
      JSONObject body = new JSONObject().put("password", password);
      return (JSONObject) this.apiClient.e("/v1/account/closure", body);
   }
}
