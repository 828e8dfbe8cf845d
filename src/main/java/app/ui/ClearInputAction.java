/*
 * A zero-argument action whose effect on the shared ConversationDrawer depends on kind: kind 0
 * runs the drawer's createProject action, and any other kind empties its search field.
 */
package app.ui;

import lang.UnitValue;
import app.functions.Action0;

public final class ClearInputAction implements Action0 {
   public final int kind;
   public final ConversationDrawer view;

   public ClearInputAction(ConversationDrawer view, int kind) {
      this.kind = kind;
      this.view = view;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            this.view.createProject.invoke();
            return UnitValue.INSTANCE;
         default:
            this.view.searchField.getText().clear();
            return UnitValue.INSTANCE;
      }
   }
}
