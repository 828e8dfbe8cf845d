/*
 * Finishes a browser-login form held in LoginDraft, using mode 0 for success and any other mode
 * for failure. Both paths clear the draft's busy flag. Both redraw the login views only while the
 * activity still shows the captured workspace and conversation id, so a late result does not touch
 * another screen.
 */
package app.ui;

import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class TeamSaveCallback implements Q0.l_2 {
   public final int mode;
   public final LoginDraft state;
   public final MainActivity activity;
   public final LedgerScope scope;
   public final String teamId;
   public final ArrayList items;
   public final TextView label;
   public final R0.m_2 ref;
   public final NativeSourceRequest request;

   public TeamSaveCallback(LoginDraft state, MainActivity activity, LedgerScope scope, String teamId, ArrayList items, TextView label, R0.m_2 ref, NativeSourceRequest request, int mode) {
      this.mode = mode;
      this.state = state;
      this.activity = activity;
      this.scope = scope;
      this.teamId = teamId;
      this.items = items;
      this.label = label;
      this.ref = ref;
      this.request = request;
   }

   @Override
   public final Object f(Object payload) {
      D0.i_2 unit = D0.i_2.a;
      NativeSourceRequest request = this.request;
      R0.m_2 ref = this.ref;
      TextView label = this.label;
      ArrayList items = this.items;
      String teamId = this.teamId;
      LedgerScope scope = this.scope;
      MainActivity activity = this.activity;
      LoginDraft state = this.state;
      switch (this.mode) {
         case 0: {
            state.busy = false;
            // Values are cleared only on success, so a failed attempt keeps what the user entered.
            state.values.clear();
            // Only refresh the screen if it still shows the same workspace and conversation.
            if (Intrinsics.areEqual(activity.currentWorkspace, scope) && Intrinsics.areEqual(activity.conversationId, teamId)) {
               MainActivity.applyLoginState(items, label, state, ref, request);
               MainActivity.refreshConversation(activity, 1);
            }
            return unit;
         }
         default: {
            // The payload is cast to Exception, and its message becomes state.error, with a fixed
            // fallback text when the message is null.
            Throwable failure = (Exception) payload;
            state.busy = false;
            String message = failure.getMessage();
            state.error = message == null ? "填写未完成，请重试。" : message;
            if (Intrinsics.areEqual(activity.currentWorkspace, scope) && Intrinsics.areEqual(activity.conversationId, teamId)) {
               // Unlike the success path, failure only reapplies the login state and does not
               // refresh the conversation.
               MainActivity.applyLoginState(items, label, state, ref, request);
            }
            return unit;
         }
      }
   }
}
