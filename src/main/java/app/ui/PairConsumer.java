/*
 * Handles the reply to a MaterialPickerDialog request as a (JSONObject, message) pair and checks
 * the returned items before passing them on. Nothing happens unless the dialog is still showing.
 * Then it clears the busy state and either shows a message or calls onSuccess with the items list.
 * Items pass only if each has the "manage" capability (checked only when requireSelectable is set)
 * and each matches an original item by id with the same revision.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class PairConsumer implements Q0.p_2 {
    public final MaterialPickerDialog dialog;
    public final boolean requireSelectable;
    public final Q0.l_2 onSuccess;
    public final List originalItems;

    public PairConsumer(MaterialPickerDialog dialog, boolean z, Q0.l_2 callback, List list) {
        this.dialog = dialog;
        this.requireSelectable = z;
        this.onSuccess = callback;
        this.originalItems = list;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        JSONObject jSONObject = (JSONObject) obj;
        String str = (String) obj2;
        MaterialPickerDialog materialPickerDialog2 = this.dialog;
        if (materialPickerDialog2.isShowing()) {
            materialPickerDialog2.busy = false;
            materialPickerDialog2.refreshFooter();
            // A null JSONObject means failure. The supplied message is shown, or a fixed fallback
            // text if the message is also null.
            if (jSONObject == null) {
                if (str == null) {
                    str = "资料权限已变化，请重新选择。";
                }
                materialPickerDialog2.showComingSoon(str);
            } else {
                ArrayList array = E0.d_2.h("items", "getJSONArray(...)", jSONObject);
                String message = null;
                // With requireSelectable set, the first item that
                // MaterialPickerDialog.hasCapability reports as lacking "manage" stops the check
                // and sets the error.
                if (this.requireSelectable && !array.isEmpty()) {
                    for (Object item : array) {
                        if (!MaterialPickerDialog.hasCapability("manage", (JSONObject) item)) {
                            message = "所选资料中有无法管理的项，请重新选择。";
                            break;
                        }
                    }
                }
                // Each returned item must match an original by id, using the first original with
                // that id, and carry the same "revision" (optInt reads a missing one as 0).
                // Example: an original with id a at revision 3 and a returned item with id a at
                // revision 4 fails. A returned id with no original also fails.
                if (message == null && !array.isEmpty()) {
                    for (Object item : array) {
                        JSONObject jSONObject2 = (JSONObject) item;
                        Iterator it4 = this.originalItems.iterator();
                        JSONObject jSONObject4 = null;
                        // Find the originally selected item with the same id.
                        while (it4.hasNext()) {
                            JSONObject jSONObject3 = (JSONObject) it4.next();
                            if (AssistantUtils.optStringOrEmpty("id", jSONObject3).equals(AssistantUtils.optStringOrEmpty("id", jSONObject2))) {
                                jSONObject4 = jSONObject3;
                                break;
                            }
                        }
                        if (jSONObject4 == null || jSONObject4.optInt("revision") != jSONObject2.optInt("revision")) {
                            message = "所选文件已更新，请重新确认。";
                            break;
                        }
                    }
                }
                // An empty items array passes both checks and reaches onSuccess as an empty list.
                if (message == null) {
                    this.onSuccess.f(array);
                } else {
                    materialPickerDialog2.showComingSoon(message);
                }
            }
        }
        return D0.i_2.a;
    }
}
