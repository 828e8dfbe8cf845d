/*
 * Six two-argument callbacks share one class, and `kind` picks which one runs. The `owner` and
 * `extra` fields are cast to whatever that branch needs. Kind 0 ends a project move, and kind 1
 * builds a conversation row's context menu. Kinds 2 to 4 handle material picker results: a delete
 * result, a delete preview that needs confirming, and an access read that leads to an access
 * write. Any other kind stores two integers into a report snapshot. Every branch returns
 * `Unit.INSTANCE`, and any throwable is rethrown unchecked through `sneakyThrow`.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.check.Intrinsics.Checks;
import util.Lists;
import app.core.Unit;
import app.functions.Action2;
import app.functions.ApiClient;

import com.dorvovel.mobile.MainActivity;

import java.util.Iterator;
import java.util.UUID;
import java.util.List;

import org.json.JSONObject;

public final class ActionCallback implements Action2 {
    /**
     * Kinds 0 to 4 have their own branches, and every other value falls through to the
     * report-snapshot default branch.
     */
    public final int kind;
    public final Object owner;
    public final Object extra;

    /**
     * This constructor fixes kind 1, the row-menu branch, with the activity as `extra` and the
     * project manager as `owner`.
     */
    public ActionCallback(MainActivity mainActivity, ProjectManager projectManager) {
        this.kind = 1;
        this.extra = mainActivity;
        this.owner = projectManager;
    }

    /**
     * The caller must pair `kind` with `owner` and `extra` of the types that branch casts to; a
     * mismatch only fails as a ClassCastException inside `invoke`.
     */
    public ActionCallback(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.extra = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            Unit unit = Unit.INSTANCE;
            Object obj4 = this.owner;
            Object obj5 = this.extra;
            switch (this.kind) {
                // Ends the move into a new project: busy is cleared and the drawer refreshed
                // before the error (or null) is forwarded, so the menus can be used again.
                case 0:
                    // Only the error in `obj2` is used here; it is null on success and is passed
                    // on to the callback held in `extra`.
                    JSONObject jSONObject = (JSONObject) obj;
                    Throwable th = (Throwable) obj2;
                    ProjectManager projectManager = (ProjectManager) obj4;
                    projectManager.busy = false;
                    // The drawer refresh is sent a null argument, and the same branch has already
                    // cleared `busy`.
                    projectManager.onRefresh.f(null);
                    ((Q0.l_2) obj5).f(th);
                    return unit;
                case 1:
                    JSONObject jSONObject2 = (JSONObject) obj;
                    View view = (View) obj2;
                    int i = MainActivity.INITIAL_STATE;
                    // Both the row and the anchor view must be non-null before the draft is saved
                    // and the menu is built.
                    Checks.requireNotNull("row", jSONObject2);
                    Checks.requireNotNull("anchor", view);
                    ((MainActivity) obj5).saveDraft(true);
                    ProjectManager projectManager2 = (ProjectManager) obj4;
                    final String optStringOrEmpty = AssistantUtils.optStringOrEmpty("id", jSONObject2);
                    // A missing revision reads as 0, so `z2` turns false and all five menu choices
                    // are shown disabled.
                    final int optInt = jSONObject2.optInt("revision");
                    // A row counts as pinned when `pinned_at` is non-empty; this picks the label
                    // and icon of the toggle and is passed to PinToggleTask as the current state.
                    boolean z = AssistantUtils.optStringOrEmpty("pinned_at", jSONObject2).length() > 0;
                    // row actions are enabled only for saved rows while nothing else is running
                    final boolean z2 = optInt > 0 && !projectManager2.busy;
                    Choice[] choiceArr = new Choice[5];
                    choiceArr[0] = new Choice("重命名", "edit", z2, new ProjectTask2(projectManager2, jSONObject2, optStringOrEmpty, optInt, 1));
                    choiceArr[1] = new Choice(z ? "取消置顶" : "置顶", z ? "pin-off" : "pin", z2, new PinToggleTask(z, projectManager2, optStringOrEmpty, optInt));
                    choiceArr[2] = new Choice("移至项目", "folder-closed", z2, new ProjectMenuTask(projectManager2, jSONObject2, view, optStringOrEmpty, optInt));
                    choiceArr[3] = new Choice("归档对话", "archive", z2, new ProjectTask(optStringOrEmpty, projectManager2, optInt, 3));
                    choiceArr[4] = new Choice("在团队继续", "copy", z2, new ActionTask3(projectManager2, 10, optStringOrEmpty));
                    // All five choices share the single enabled flag `z2`, and each carries the
                    // row id and revision its task needs.
                    projectManager2.showContextMenu(view, Lists.listOf(choiceArr));
                    return unit;
                case 2:
                    JSONObject jSONObject3 = (JSONObject) obj;
                    String str = (String) obj2;
                    MaterialPickerDialog materialPickerDialog = (MaterialPickerDialog) obj4;
                    // A result that arrives after the dialog is dismissed is dropped without
                    // touching any state.
                    if (materialPickerDialog.isShowing()) {
                        materialPickerDialog.busy = false;
                        // A null result means the delete failed, and `str` carries the message,
                        // with a built-in fallback when it is also null.
                        if (jSONObject3 == null) {
                            if (str == null) {
                                str = "删除尚未完成";
                            }
                            materialPickerDialog.showComingSoon(str);
                        } else {
                            // `extra` holds the deleted ids, and each is removed from the
                            // selection before the list and summary reload.
                            Iterator it = ((Iterable) obj5).iterator();
                            while (it.hasNext()) {
                                materialPickerDialog.selected.remove((String) it.next());
                            }
                            materialPickerDialog.reload(false, true);
                            materialPickerDialog.loadSummary();
                            // A result whose status is "failed" still reloads the list, then also
                            // shows a retry message.
                            if (AssistantUtils.optStringOrEmpty("status", jSONObject3).equals("failed")) {
                                materialPickerDialog.showComingSoon("删除尚未完成，请重试。");
                            }
                        }
                        // The footer is refreshed after both outcomes, so it reflects the cleared
                        // busy flag.
                        materialPickerDialog.refreshFooter();
                    }
                    return unit;
                case 3:
                    JSONObject jSONObject4 = (JSONObject) obj;
                    String str2 = (String) obj2;
                    MaterialPickerDialog materialPickerDialog2 = (MaterialPickerDialog) obj4;
                    if (materialPickerDialog2.isShowing()) {
                        if (jSONObject4 == null) {
                            if (str2 == null) {
                                str2 = "删除未完成";
                            }
                            materialPickerDialog2.showComingSoon(str2);
                        } else {
                            // The result is a delete preview with `count` and `reclaimableBytes`;
                            // the confirm button hands the preview and the id list in `extra` to
                            // ActionClickListener4 kind 2, and cancel does nothing.
                            new AlertDialog.Builder(materialPickerDialog2.getContext()).setTitle("删除这 " + AssistantUtils.optStringOrEmpty("count", jSONObject4) + " 项资料？").setMessage("将释放 " + AssistantUtils.formatFileSize(AssistantUtils.optStringOrEmpty("reclaimableBytes", jSONObject4)) + " 空间。").setNegativeButton("取消", null).setPositiveButton("删除", new ActionClickListener4(materialPickerDialog2, jSONObject4, (List) obj5, 2)).show();
                        }
                    }
                    return unit;
                case 4:
                    JSONObject jSONObject5 = (JSONObject) obj;
                    String str3 = (String) obj2;
                    MaterialPickerDialog materialPickerDialog3 = (MaterialPickerDialog) obj4;
                    if (materialPickerDialog3.isShowing()) {
                        if (jSONObject5 == null) {
                            if (str3 == null) {
                                str3 = "读取未完成";
                            }
                            materialPickerDialog3.showComingSoon(str3);
                        } else {
                            // The write body gets a fresh operationId per request, copies scope
                            // and revision from the read result, forces ownership to team and
                            // passes grants through; a missing `revision` or `grants` makes getInt
                            // or getJSONArray throw.
                            JSONObject jSONObject6 = new JSONObject();
                            jSONObject6.put("operationId", UUID.randomUUID().toString());
                            jSONObject6.put("scope", AssistantUtils.optStringOrEmpty("scope", jSONObject5));
                            jSONObject6.put("ownership", "team");
                            jSONObject6.put("revision", jSONObject5.getInt("revision"));
                            jSONObject6.put("grants", jSONObject5.getJSONArray("grants"));
                            ApiClient apiClient = materialPickerDialog3.api;
                            // `extra` is the material's JSON, and its id is checked by
                            // `requireValidId` before it is placed in the request path.
                            String optStringOrEmpty2 = AssistantUtils.optStringOrEmpty("id", (JSONObject) obj5);
                            AssistantUtils.requireValidId(optStringOrEmpty2);
                            apiClient.a("/v1/materials/" + optStringOrEmpty2 + "/access", jSONObject6, new QuotaUpdater(materialPickerDialog3, 0));
                        }
                    }
                    return unit;
                default:
                    // Both arguments must be non-null Integers, because unboxing null throws a
                    // NullPointerException.
                    int intValue = ((Integer) obj).intValue();
                    int intValue2 = ((Integer) obj2).intValue();
                    ReportRenderer reportRenderer = (ReportRenderer) obj4;
                    JSONObject jSONObject7 = reportRenderer.snapshot;
                    String str4 = (String) obj5;
                    // For a name "x" with values 3 and 5, the snapshot gains `metric:x`=3 and
                    // `entity:x`=5, and then the report callback is notified.
                    jSONObject7.put("metric:" + str4, intValue);
                    reportRenderer.snapshot.put("entity:" + str4, intValue2);
                    reportRenderer.callback.b();
                    return unit;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the method
        // never returns, and its return type only lets callers write `throw`.
        throw (T) thrown;
    }
}
