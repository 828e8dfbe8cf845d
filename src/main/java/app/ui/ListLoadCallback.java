/*
 * Handles the result of one page load for the shared-links dialog. A JSON response replaces or
 * extends the dialog's link list, records the next page offset and re-renders the list. A null
 * response shows an error message and adds a retry button. Results that arrive after the dialog
 * has closed are ignored entirely.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ListLoadCallback implements Q0.p_2 {
    public final SharedLinksDialog dialog;
    public final boolean append;

    public ListLoadCallback(SharedLinksDialog dialog, boolean append) {
        this.dialog = dialog;
        this.append = append;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        try {
            JSONObject response = (JSONObject) obj;
            String str = (String) obj2;
            SharedLinksDialog sharedLinksDialog = this.dialog;
            // When the dialog is no longer showing, the result is dropped and the loading flag is
            // left as it was.
            if (sharedLinksDialog.isShowing()) {
                sharedLinksDialog.loading = false;
                Integer nextOffset = null;
                if (response != null) {
                    ArrayList arrayList = sharedLinksDialog.links;
                    // A non-append load replaces the list. An append load keeps the earlier links
                    // and adds the new items after them.
                    if (!this.append) {
                        arrayList.clear();
                    }
                    // getJSONArray throws a JSONException when items is missing. That exception is
                    // rethrown unchecked by the catch below.
                    JSONArray jSONArray = response.getJSONArray("items");
                    Intrinsics.checkNotNullExpressionValue(jSONArray, "getJSONArray(...)");
                    arrayList.addAll(AssistantUtils.toJsonObjectList(jSONArray));
                    // isNull is true both for a missing key and for JSON null, so either leaves
                    // nextOffset null. A value such as 40 is stored as the next offset.
                    if (!response.isNull("nextOffset")) {
                        nextOffset = Integer.valueOf(response.optInt("nextOffset"));
                    }
                    sharedLinksDialog.nextOffset = nextOffset;
                    sharedLinksDialog.renderLinks();
                } else {
                    // When the caller gives no message, a default text is shown.
                    if (str == null) {
                        str = "暂时无法读取链接";
                    }
                    sharedLinksDialog.showMessage(str);
                    ViewGroup viewGroup = sharedLinksDialog.listContainer;
                    View buttonView = sharedLinksDialog.ui.createButton(new DialogAction(sharedLinksDialog, 1), "重试", false);
                    // The retry button's background is cleared before it is added under the
                    // message in the list container.
                    buttonView.setBackground(null);
                    viewGroup.addView(buttonView);
                }
            }
            return D0.i_2.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
