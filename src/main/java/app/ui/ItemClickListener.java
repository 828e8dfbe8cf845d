/*
 * Each click opens the report panel's search dialog for this row, passing the row's `id` read
 * through `optStringOrEmpty`.
 */
package app.ui;

import android.view.View;

import org.json.JSONObject;

public final class ItemClickListener implements View.OnClickListener {
    public ItemClickListener(ReportPanelView reportPanelView, JSONObject jSONObject, int i) {
        this.kind = i;
        this.owner = reportPanelView;
        this.row = jSONObject;
    }

    public void onClick(View view) {
        String id = AssistantUtils.optStringOrEmpty("id", this.row);
        this.owner.showSearchDialog(id);
    }
    public final int kind;
    public final ReportPanelView owner;
    public final JSONObject row;
}
