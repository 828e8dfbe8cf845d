/*
 * Sends a POST to /v1/projects for ProjectManager, guarded by the manager's busy flag. a() reports
 * an error through the callback while another operation runs. Otherwise it marks the manager busy,
 * sends the id and name, and hands the response to a ProjectTaskCallback. nameRef and idRef are
 * shared cells that keep, across calls, the last id seen and the request id generated for it.
 */
package app.ui;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class CreateProjectTask implements Q0.q_2 {
   public final ProjectManager store;
   public final R0.m_2 nameRef;
   public final R0.m_2 idRef;
   public final JSONObject body;

   public CreateProjectTask(ProjectManager store, R0.m_2 nameRef, R0.m_2 idRef, JSONObject body) {
      this.store = store;
      this.nameRef = nameRef;
      this.idRef = idRef;
      this.body = body;
   }

   @Override
   public final void a(Object nameArg, Object idArg, D0.a_2 callbackArg) {
      try {
         String name = (String) nameArg;
         String id = (String) idArg;
         Q0.l_2 callback = (Q0.l_2) callbackArg;
         ProjectManager manager = this.store;
         // This class sets busy but never clears it, so resetting the flag is left to the response
         // handler. A rejected call returns without touching either ref cell.
         if (manager.busy) {
            callback.f(new IllegalStateException("请等待当前操作完成。"));
            return;
         }
         manager.busy = true;
         R0.m_2 localId = this.nameRef;
         boolean sameId = Intrinsics.areEqual(localId.b, id);
         R0.m_2 requestId = this.idRef;
         // A new id starts a new request; a repeated id reuses the previous request id.
         if (!sameId) {
            localId.b = id;
            requestId.b = ProjectManager.newRequestId();
         }
         // The payload's requestId field carries the id argument as passed, not the value held in
         // idRef.
         JSONObject payload = new JSONObject().put("requestId", id).put("name", name);
         // The handler gets the idRef cell itself together with the stored body.
         ProjectTaskCallback handler = new ProjectTaskCallback(manager, callback, this.body, requestId, 0);
         manager.api.requestWithMethod("/v1/projects", payload, "POST", handler);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
