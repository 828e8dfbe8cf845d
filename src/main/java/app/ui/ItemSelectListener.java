package app.ui;

import android.app.AlertDialog;
import android.view.View;

import org.json.JSONObject;

/**
 * A row of the panel's search dialog: focuses that item in the panel, redraws it and closes the
 * dialog. The item is found by id, so a list rebuilt since keeps working.
 */
public final class ItemSelectListener implements View.OnClickListener {
    public final ReportPanelView panel;
    public final JSONObject item;
    public final AlertDialog dialog;

    public ItemSelectListener(ReportPanelView panel, JSONObject item, AlertDialog dialog) {
        this.panel = panel;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ReportPanelView panel = this.panel;
        String id = AssistantUtils.optStringOrEmpty("id", this.item);
        int size = panel.items.size();
        for (int i = 0; i < size; i++) {
            if (AssistantUtils.optStringOrEmpty("id", (JSONObject) panel.items.get(i)).equals(id)) {
                panel.itemIndex = i;
                panel.refreshViews();
                break;
            }
        }
        this.dialog.dismiss();
    }
}
