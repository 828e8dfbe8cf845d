/*
 * Runs a browser-request login as a task with two modes. Mode 0 hands a new mode-1 copy of itself
 * to MainActivity.fetchWithReauth, so the login runs behind that wrapper. Mode 1 posts the entered
 * values to the request's login path and polls the returned command until its state is complete.
 * On complete it posts a continue call. The flow fails on a verification message, on an unknown or
 * cancelled state, on a refused continue, or when 70 seconds pass without a result. Every failure
 * leaves b() as an exception, and checked ones are rethrown unchecked.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.UUID;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserLoginTask implements Q0.a_2 {
   /**
    * 0 means wrap the work in re-authentication, and any other value means do the login directly.
    * The constructor that was called fixes the mode.
    */
   public final int mode;
   public final MainActivity activity;
   public final LedgerScope scope;
   public final NativeSourceRequest request;
   public final LoginDraft options;
   public final JSONObject values;

   /**
    * Builds the mode-1 task that does the network work. Mode 0 uses it to create the task it
    * passes to fetchWithReauth.
    */
   public BrowserLoginTask(MainActivity activity, NativeSourceRequest request, LoginDraft options, JSONObject values, LedgerScope scope) {
      this.mode = 1;
      this.activity = activity;
      this.request = request;
      this.options = options;
      this.values = values;
      this.scope = scope;
   }

   /**
    * Builds the mode-0 entry task. It differs from the mode-1 constructor only in where the scope
    * argument goes.
    */
   public BrowserLoginTask(MainActivity activity, LedgerScope scope, NativeSourceRequest request, LoginDraft options, JSONObject values) {
      this.mode = 0;
      this.activity = activity;
      this.scope = scope;
      this.request = request;
      this.options = options;
      this.values = values;
   }

   @Override
   public final Object b() {
      try {
         D0.i_2 unit = D0.i_2.a;
         switch (this.mode) {
            case 0: {
               // Runs the actual login step behind a re-authentication wrapper.
               LoginDraft options = this.options;
               JSONObject values = this.values;
               MainActivity activity = this.activity;
               NativeSourceRequest request = this.request;
               LedgerScope scope = this.scope;
               activity.fetchWithReauth(scope, new BrowserLoginTask(activity, request, options, values, scope));
               return unit;
            }
            default: {
               MainActivity activity = this.activity;
               ConversationRepository api = activity.api;
               // api is a Kotlin lateinit-style property, so reading it before it is set throws
               // UninitializedPropertyAccessException.
               if (api == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("api");
                  throw null;
               }
               NativeSourceRequest request = this.request;
               String loginPath = E0.d_2.j("/v1/browser/requests/", request.id, "/login");
               // Each post gets its own random operationId, so the login post and the later
               // continue post never share one.
               JSONObject body = new JSONObject().put("operationId", UUID.randomUUID().toString());
               String userEvent = request.userEvent;
               // remember is sent true only when the request allows managing the login and the
               // draft asks to remember. For example, canManageLogin false with remember true
               // sends false.
               JSONObject loginBody = body.put("userEvent", userEvent).put("remember", request.canManageLogin && this.options.remember)
                       .put("values", this.values);
               LedgerScope scope = this.scope;
               // The scope's workspace is passed as the token argument to every call in this flow,
               // including each poll and the continue post.
               String token = scope.workspace;
               JSONObject started = ((ApiClient) api.target).postJson(loginPath, token, loginBody);
               // Poll the started command for up to 70 seconds.
               long deadline = System.currentTimeMillis() + 70000;
               while (System.currentTimeMillis() < deadline) {
                  ConversationRepository api1 = activity.api;
                  if (api1 == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("api");
                     throw null;
                  }
                  // The command path is rebuilt on each pass from the commandId in the start
                  // response.
                  String commandPath = "/v1/browser/commands/".concat(AssistantUtils.optStringOrEmpty("commandId", started));
                  ApiClient client = (ApiClient) api1.target;
                  String token1 = scope.workspace;
                  JSONObject command = ApiRequests.postJsonDefault(client, commandPath, null, token1, 2);
                  if (AssistantUtils.optStringOrEmpty("state", command).equals("complete")) {
                     JSONObject result = command.optJSONObject("result");
                     JSONObject verification;
                     String message;
                     // A non-empty result.loginVerification.message stops the flow as an
                     // IllegalStateException carrying that message. A missing result, a missing
                     // verification object or an empty message all go on to the continue step.
                     if (result != null && (verification = result.optJSONObject("loginVerification")) != null) {
                        message = verification.optString("message");
                     } else {
                        message = null;
                     }
                     if (message == null) {
                        message = "";
                     }
                     if (message.length() != 0) {
                        throw new IllegalStateException(message);
                     }
                     ConversationRepository api2 = activity.api;
                     if (api2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                     }
                     // The continue post is sent only after a complete command with no
                     // verification message. It carries a new operationId and the same userEvent
                     // as the login post.
                     String continuePath = E0.d_2.g(new StringBuilder("/v1/browser/requests/"), request.id, "/continue");
                     JSONObject continueBody = new JSONObject().put("operationId", UUID.randomUUID().toString())
                             .put("userEvent", userEvent);
                     JSONObject continued = ((ApiClient) api2.target).postJson(continuePath, token1, continueBody);
                     // continued defaults to true when the field is absent, so only an explicit
                     // false fails. The error then uses the response message, or a fixed fallback
                     // text when there is none.
                     if (!continued.optBoolean("continued", true)) {
                        String reason = continued.optString("message",
                                "\u8bf7\u5728\u5e73\u53f0\u9875\u9762\u5b8c\u6210\u5f53\u524d\u767b\u5f55\u6b65\u9aa4\u3002");
                        throw new IllegalStateException(reason);
                     }
                     return unit;
                  }
                  // unknown and cancelled end polling at once with an error. Any other state that
                  // is not complete waits 250 ms and polls again, so at most 280 sleeps fit in the
                  // 70 000 ms window.
                  if (C0.a_2.N(new String[]{"unknown", "cancelled"}).contains(AssistantUtils.optStringOrEmpty("state", command))) {
                     throw new IllegalStateException("\u5e73\u53f0\u9875\u9762\u5df2\u53d8\u5316\uff0c\u8bf7\u5728\u5e73\u53f0\u9875\u9762\u7ee7\u7eed\u3002");
                  }
                  Thread.sleep(250L);
               }
               // Reached only when the deadline passes without a complete, unknown or cancelled
               // state.
               throw new IllegalStateException("\u5e73\u53f0\u6682\u672a\u54cd\u5e94\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
            }
         }
      } catch (Throwable e) {
         // Checked exceptions, such as JSONException from org.json or InterruptedException from
         // Thread.sleep, leave b() unchanged even though they are not declared.
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
