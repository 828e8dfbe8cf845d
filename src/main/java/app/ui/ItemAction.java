package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Actions on a single material in a MaterialPickerDialog. Kind 1 builds the item menu, and its
 * entries run kinds 3 to 7.
 */
public final class ItemAction implements Q0.a_2 {
    public final MaterialPickerDialog host;
    public final JSONObject item;
    public final int kind;

    public ItemAction(MaterialPickerDialog host, JSONObject item, int kind) {
        this.kind = kind;
        this.host = host;
        this.item = item;
    }

    @Override
    public final Object b() {
        Object apply;
        switch (this.kind) {
            case 0:
                this.host.toggleSelection(this.item);
                apply = D0.i_2.a;
                break;
            // Open is always the first entry. Share appears only for a team owner scope, and its
            // label depends on the share capability. Correct, transfer and delete appear only for
            // the capabilities the item has.
            case 1:
                MaterialPickerDialog dlg = this.host;
                JSONObject mat = this.item;
                D0.c_2[] first = new D0.c_2[1];
                first[0] = new D0.c_2("打开", new ItemAction(dlg, mat, 3));
                ArrayList opts = E0.o_2.W(first);
                if (Intrinsics.areEqual(dlg.ownerScope, "team")) {
                    String shareLabel = MaterialPickerDialog.hasCapability("share", mat) ? "共享" : "共享情况";
                    opts.add(new D0.c_2(shareLabel, new ItemAction(dlg, mat, 4)));
                }
                if (MaterialPickerDialog.hasCapability("correct", mat)) {
                    opts.add(new D0.c_2("更正", new ItemAction(dlg, mat, 5)));
                }
                if (MaterialPickerDialog.hasCapability("transfer", mat)) {
                    opts.add(new D0.c_2("转为团队资料", new ItemAction(dlg, mat, 6)));
                }
                if (MaterialPickerDialog.hasCapability("delete", mat)) {
                    opts.add(new D0.c_2("删除", new ItemAction(dlg, mat, 7)));
                }
                Context ctx = dlg.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(AssistantUtils.optStringOrEmpty("name", mat));
                // Labels are built from opts in the same order, so the index the list reports
                // matches the option that ChoiceClickListener receives.
                ArrayList<String> labels = new ArrayList<String>(E0.p_2.Z(opts));
                for (Object option : opts) {
                    labels.add((String) ((D0.c_2) option).a);
                }
                builder.setItems((CharSequence[]) labels.toArray(new String[0]), new ChoiceClickListener(opts, 1)).setNegativeButton("取消", null).show();
                apply = D0.i_2.a;
                break;
            case 2:
                String matId = AssistantUtils.optStringOrEmpty("id", this.item);
                this.host.confirmDeletion(matId, E0.v_2.a);
                apply = D0.i_2.a;
                break;
            case 3:
                this.host.finishWith(this.item);
                apply = D0.i_2.a;
                break;
            case 4:
                MaterialPickerDialog dlg5 = this.host;
                Context ctx2 = dlg5.getContext();
                String refId = AssistantUtils.optStringOrEmpty("id", this.item);
                ResultCallback resCb = new ResultCallback(dlg5, 3);
                ShareSettingsDialog dlg6 = new ShareSettingsDialog(ctx2, dlg5.style, refId, null, resCb, null, dlg5.api);
                dlg6.show();
                // The share dialog is kept as parentDialog while it is open.
                dlg5.parentDialog = dlg6;
                apply = D0.i_2.a;
                break;
            case 5:
                List targets = C0.a_2.C(this.item);
                MaterialPickerDialog dlg7 = this.host;
                dlg7.selectMaterials(targets, true, new ActionHandler(dlg7, 9, this.item));
                apply = D0.i_2.a;
                break;
            // Transfer asks for confirmation first. The transfer itself runs only from the
            // positive button.
            case 6:
                Dialog dlg8 = this.host;
                Context ctx3 = dlg8.getContext();
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx3).setTitle("转为团队资料？").setMessage("团队所有者将可以管理这份资料。").setNegativeButton("取消", null);
                builder2.setPositiveButton("转为团队资料", new DialogActionListener2(dlg8, 1, this.item)).show();
                apply = D0.i_2.a;
                break;
            // Kind 7, delete, goes through selectMaterials like kind 5. This handler receives the
            // target list, while kind 5's handler receives the item.
            default:
                List targets2 = C0.a_2.C(this.item);
                MaterialPickerDialog dlg9 = this.host;
                dlg9.selectMaterials(targets2, true, new ActionHandler(dlg9, 8, targets2));
                apply = D0.i_2.a;
                break;
        }
        return apply;
    }
}
