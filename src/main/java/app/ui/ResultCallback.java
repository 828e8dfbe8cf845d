package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 opens a sharing dialog for the picked values. Kind 1 reports the picked ids and closes.
 * Kind 2 and any other kind but 10 reload the picker.
 */
public final class ResultCallback implements functions.Callback {
    public final int kind;
    public final MaterialPickerDialog dialog;

    public ResultCallback(MaterialPickerDialog materialPickerDialog, int i) {
        this.kind = i;
        this.dialog = materialPickerDialog;
    }

    /** Kind 10, with no dialog: the answer to marking notifications read (ListScrollListener). */
    public ResultCallback(int i) {
        this.kind = i;
        this.dialog = null;
    }

    @Override
    public final Object f(Object obj) {
        switch (this.kind) {
            case 0: {
                List<JSONObject> values = (List) obj;
                Intrinsics.checkNotNullParameter(values, "values");
                MaterialPickerDialog materialPickerDialog = this.dialog;
                Context context = materialPickerDialog.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // The sharing dialog calls back through kind 2, which reloads this picker, and is
                // kept as parentDialog.
                ShareSettingsDialog sharingDialog = new ShareSettingsDialog(context, materialPickerDialog.style, "", null, new ResultCallback(materialPickerDialog, 2), values, materialPickerDialog.api);
                sharingDialog.show();
                materialPickerDialog.parentDialog = sharingDialog;
                return D0.i_2.a;
            }
            case 1: {
                Iterable current = (List) obj;
                Intrinsics.checkNotNullParameter(current, "current");
                MaterialPickerDialog materialPickerDialog2 = this.dialog;
                Q0.l_2 callback = materialPickerDialog2.onSelected;
                // Items without an id are reported as empty strings. The picker closes even when
                // no onSelected callback is set.
                if (callback != null) {
                    ArrayList arrayList = new ArrayList(E0.p_2.Z(current));
                    for (JSONObject item : (Iterable<JSONObject>) current) {
                        arrayList.add(AssistantUtils.optStringOrEmpty("id", item));
                    }
                    callback.f(arrayList);
                }
                materialPickerDialog2.dismiss();
                return D0.i_2.a;
            }
            // The read keys were recorded before the request was sent, so nothing is left to do.
            case 10:
                return D0.i_2.a;
            case 2:
                Intrinsics.checkNotNullParameter((JSONObject) obj, "it");
                this.dialog.reload(false, true);
                return D0.i_2.a;
            default:
                Intrinsics.checkNotNullParameter((JSONObject) obj, "it");
                this.dialog.reload(false, true);
                return D0.i_2.a;
        }
    }
}
