/*
 * A two-argument callback that takes two non-null strings and gives them, with the stored success
 * and failure handlers, to a kind-1 BackgroundTask. That task is run on the fallback's activity UI
 * thread.
 */
package app.ui;

import lang.UnitValue;
import app.check.Intrinsics.Checks;
import app.check.Intrinsics.FunctionRefBase;
import app.functions.Action2;

public final class FallbackLauncher extends FunctionRefBase implements Action2 {
   public final AuthViewBuilder fallback;
   public final AuthStepAction onSuccess;
   public final CallbackDispatcher onFailure;

   public FallbackLauncher(AuthViewBuilder fallback, AuthStepAction onSuccess, CallbackDispatcher onFailure) {
      // The base class gets an arity of 2, the owner class, a name and a descriptor string that
      // are used only for reflection and are never read here.
      super(2, AuthViewBuilder.class, "fallback", "start$fallback(Lcom/dorvovel/mobile/CarrierLogin;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function2;Ljava/lang/String;Ljava/lang/String;)V");
      this.fallback = fallback;
      this.onSuccess = onSuccess;
      this.onFailure = onFailure;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      String p0 = (String) first;
      String p1 = (String) second;
      Checks.checkParameter("p0", p0);
      Checks.checkParameter("p1", p1);
      AuthStepAction onSuccess = this.onSuccess;
      CallbackDispatcher onFailure = this.onFailure;
      AuthViewBuilder fallback = this.fallback;
      BackgroundTask task = new BackgroundTask(fallback, onSuccess, onFailure, p0, p1, 1);
      // runOnUiThread runs the task at once if the caller is already on the UI thread and queues
      // it otherwise, so invoke may return before the task has run.
      fallback.activity.runOnUiThread(task);
      return UnitValue.INSTANCE;
   }
}
