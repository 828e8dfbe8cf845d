/*
 * Sends one of two update requests for the id held in conversationId, with mode choosing which
 * one. Each request carries the caller's request id and, as expectedRevision, the revision fixed
 * at construction. Method a receives the new name and the request id as untyped arguments, then
 * hands the JSON body and the completion callback to ProjectManager.sendRequest.
 */
package app.ui;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ConversationUpdateRequest implements Q0.q_2 {
   /**
    * 0 selects the project name update; every other value selects the conversation title update.
    */
   public final int mode;
   public final ProjectManager client;
   public final String conversationId;
   public final int revision;

   public ConversationUpdateRequest(ProjectManager client, String conversationId, int revision, int i) {
      this.mode = i;
      this.client = client;
      this.conversationId = conversationId;
      this.revision = revision;
   }

   @Override // Q0.q_2
   public final void a(Object obj, Object obj2, D0.a_2 completion) {
      try {
         // obj is the name or title and obj2 the request id; completion is passed on as the
         // callback for sendRequest.
         int i = this.mode;
         String str = (String) obj;
         String str2 = (String) obj2;
         Q0.l_2 callback = (Q0.l_2) completion;
         switch (i) {
            case 0:
               Intrinsics.checkNotNullParameter(str, "name");
               Intrinsics.checkNotNullParameter(str2, "request");
               // Mode 0 targets /v1/projects/ followed by the id and sends the value under "name".
               String concat = "/v1/projects/".concat(this.conversationId);
               JSONObject put = new JSONObject().put("requestId", str2).put("expectedRevision", this.revision).put("name", str);
               Intrinsics.checkNotNullExpressionValue(put, "put(...)");
               String str3 = null;
               int i2 = 12;
               ProjectManager.sendRequest(this.client, concat, put, str3, callback, i2);
               return;
            default:
               Intrinsics.checkNotNullParameter(str, "name");
               Intrinsics.checkNotNullParameter(str2, "request");
               // Other modes target the navigation path built by E0.d_2.g from the id, and send
               // the same value under "title".
               String concat2 = E0.d_2.g(new StringBuilder("/v1/conversations/"), this.conversationId, "/navigation");
               JSONObject put2 = new JSONObject().put("requestId", str2).put("expectedRevision", this.revision).put("title", str);
               Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
               String str4 = null;
               int i3 = 12;
               ProjectManager.sendRequest(this.client, concat2, put2, str4, callback, i3);
               return;
         }
      } catch (Throwable undeclared) {
         // JSONObject.put declares the checked JSONException, so the catch passes any failure on
         // unchanged through rethrow.
         throw rethrow(undeclared);
      }
   }

   // Rethrows checked exceptions (e.g. JSONException) without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
