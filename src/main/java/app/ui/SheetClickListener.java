/*
 * Handles clicks for ChatClient in two modes. Mode 0 rebuilds the sheet as a team-name edit page
 * with one text field and save and cancel buttons. Any other mode closes the sheet. Both modes do
 * nothing while a submission runs.
 */
package app.ui;

import android.view.View;

public final class SheetClickListener implements View.OnClickListener {
   public final int mode;
   public final ChatClient sheet;

   public SheetClickListener(ChatClient sheet, int mode) {
      this.mode = mode;
      this.sheet = sheet;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0: {
            ChatClient sheet = this.sheet;
            if (!sheet.submitting) {
               sheet.resetPage("name", "团队名称");
               // The field and teamName start with the stored name only when data has
               // nameConfirmed set, and start empty otherwise. Edits go through ApiResponseHandler
               // mode 3.
               sheet.addTextField("团队名称", sheet.teamName = sheet.data.optBoolean("nameConfirmed") ? AssistantUtils.optStringOrEmpty("name", sheet.data) : "",
                       "例如：星河科技", 60, new ApiResponseHandler(sheet, 3));
               // Save runs SheetActionTask mode 0, and Cancel runs mode 1, which shows the members
               // page.
               sheet.addActionButton("保存", true, false, false, new SheetActionTask(sheet, 0));
               sheet.addActionButton("取消", false, false, false, new SheetActionTask(sheet, 1));
               sheet.relayoutActions();
            }
            return;
         }
         default: {
            ChatClient sheet = this.sheet;
            if (!sheet.submitting) {
               sheet.dismiss();
            }
            return;
         }
      }
   }
}
