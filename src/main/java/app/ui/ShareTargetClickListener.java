/*
 * Handles a choice in the share-target list dialog of ShareIntakeActivity. It writes the chosen
 * task into the activity's data and saves that data through ShareIntakeManager with the activity's
 * store and scope. It then re-renders the activity and closes the dialog. The items cell holds the
 * task list shown after a leading new-task row.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.dorvovel.mobile.ShareIntakeActivity;

import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ShareTargetClickListener implements AdapterView.OnItemClickListener {
   public final ShareIntakeActivity activity;
   public final R0.m_2 items;
   public final AlertDialog dialog;

   public ShareTargetClickListener(ShareIntakeActivity activity, R0.m_2 items, AlertDialog dialog) {
      this.activity = activity;
      this.items = items;
      this.dialog = dialog;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int index, long id) {
      try {
         ShareIntakeActivity activity = this.activity;
         // Index 0 is the "new task" entry; the rest map to the listed tasks.
         activity.data.put("task", index == 0 ? "new" : AssistantUtils.optStringOrEmpty("id", (JSONObject) ((List) this.items.b).get(index - 1)));
         ShareIntakeManager manager = ShareIntakeManager.INSTANCE;
         ConversationRepository store = activity.store;
         if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("store");
            throw null;
         }
         LedgerScope scope = activity.scope;
         if (scope == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scope");
            throw null;
         }
         // Saving happens before render, so render sees the stored choice. A missing store or
         // scope throws before the save, but data already holds the new task by then.
         manager.saveItem(store, scope, activity.data);
         activity.render();
         // The dialog closes only after the save and the render succeed, so any exception leaves
         // it open.
         this.dialog.dismiss();
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
