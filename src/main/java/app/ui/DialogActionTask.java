/*
 * Carries out one of three actions for InviteJoinDialog, chosen by mode. Mode 0 closes the dialog
 * unless it is busy. Mode 1 closes it and runs its callbacks. Any other mode clears the invite
 * data, status text and code field, re-renders the dialog and returns focus to the code field.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionTask implements Q0.a_2 {
   public final int mode;
   public final InviteJoinDialog dialog;

   public DialogActionTask(InviteJoinDialog dialog, int mode) {
      this.mode = mode;
      this.dialog = dialog;
   }

   @Override
   public final Object b() {
      switch (this.mode) {
         case 0: {
            InviteJoinDialog dialog = this.dialog;
            if (!dialog.busy) {
               dialog.dismiss();
            }
            return D0.i_2.a;
         }
         case 1: {
            InviteJoinDialog dialog = this.dialog;
            // The dialog is dismissed before callbacks runs.
            dialog.dismiss();
            dialog.callbacks.b();
            return D0.i_2.a;
         }
         default: {
            InviteJoinDialog dialog = this.dialog;
            // The invite data and status are reset before render, so the redraw reflects the
            // cleared state.
            dialog.inviteData = null;
            dialog.statusText = "";
            TextView field = dialog.codeInput;
            if (field == null) {
               Intrinsics.throwUninitializedPropertyAccessException("field");
               throw null;
            }
            field.setText("");
            dialog.render();
            View field1 = dialog.codeInput;
            if (field1 == null) {
               Intrinsics.throwUninitializedPropertyAccessException("field");
               throw null;
            }
            // Focus goes back to the emptied code field so that a new code can be typed straight
            // away.
            field1.requestFocus();
            return D0.i_2.a;
         }
      }
   }
}
