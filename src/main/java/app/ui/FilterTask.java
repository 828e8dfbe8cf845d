/*
 * Runs one of many picker actions on a MaterialPickerDialog, chosen by the variant passed in.
 * Variant 0 opens the filter dialog. Variants 1, 2 and 10 change the selection. Variants 3 to 5
 * pass a copy of the selected values to selectMaterials. Variants 6 and 7 load data. Variant 8
 * opens a bottom sheet of the selected items. Variant 9 closes the picker. Any other value clears
 * the search box. Most variants do nothing while the dialog is busy, and variant 7 does nothing
 * while it is loading.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class FilterTask implements Q0.a_2 {
    public final int variant;
    public final MaterialPickerDialog dialog;

    public FilterTask(MaterialPickerDialog materialPickerDialog, int i) {
        this.variant = i;
        this.dialog = materialPickerDialog;
    }

    @Override
    public final Object b() {
        // Each branch returns the same unit value; only the side effects differ.
        switch (this.variant) {
            case 0: {
                MaterialPickerDialog materialPickerDialog = this.dialog;
                materialPickerDialog.hideKeyboard();
                ThemedUiFactory themedUiFactory = materialPickerDialog.style;
                LinearLayout createRow = themedUiFactory.createRow();
                createRow.setPadding(themedUiFactory.dp(20), themedUiFactory.dp(8), themedUiFactory.dp(20), 0);
                LinkedHashMap filters = materialPickerDialog.filters;
                Intrinsics.checkNotNullParameter(filters, "<this>");
                // The spinners, date fields and apply listener all work on this copy of the
                // filters.
                LinkedHashMap linkedHashMap = new LinkedHashMap(filters);
                // The company list starts with an "all companies" entry whose value is empty. Each
                // item is then added with the same text as both its label and its value.
                List allCompanies = C0.a_2.C(new D0.c_2("全部公司", ""));
                Object items = materialPickerDialog.items;
                ArrayList arrayList = new ArrayList(E0.p_2.Z((Iterable) items));
                for (Iterator it = ((Iterable) items).iterator(); it.hasNext();) {
                    String str = (String) it.next();
                    arrayList.add(new D0.c_2(str, str));
                }
                MaterialPickerDialog.addFilterSpinner(createRow, materialPickerDialog, linkedHashMap, "公司", "company", E0.n_2.r0(allCompanies, arrayList));
                MaterialPickerDialog.addFilterSpinner(createRow, materialPickerDialog, linkedHashMap, "类型", "kind", E0.l_2.T(new D0.c_2[]{new D0.c_2("全部类型", ""), new D0.c_2("表格", "table"), new D0.c_2("文档", "document"), new D0.c_2("图片", "image"), new D0.c_2("压缩包", "archive")}));
                MaterialPickerDialog.addFilterSpinner(createRow, materialPickerDialog, linkedHashMap, "排序", "sort", E0.l_2.T(new D0.c_2[]{new D0.c_2("最近接收", "date"), new D0.c_2("名称", "name"), new D0.c_2("大小", "size")}));
                LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                // Each date field is filled from the copy's entry for its key. The editors are
                // collected by key so that the apply listener can read their text.
                for (D0.c_2 pair : (List<D0.c_2>) E0.l_2.T(new D0.c_2[]{new D0.c_2("dateFrom", "起始日期 YYYY-MM-DD"), new D0.c_2("dateTo", "截止日期 YYYY-MM-DD")})) {
                    String str2 = (String) pair.a;
                    String str3 = (String) pair.b;
                    EditText editText = new EditText(materialPickerDialog.getContext());
                    editText.setHint(str3);
                    editText.setText((CharSequence) linkedHashMap.get(str2));
                    editText.setSingleLine(true);
                    AssistantUtils.styleEditText(themedUiFactory, editText);
                    linkedHashMap2.put(str2, editText);
                    createRow.addView(editText);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(materialPickerDialog.getContext()).setTitle("筛选");
                ScrollView scrollView = new ScrollView(materialPickerDialog.getContext());
                scrollView.addView(createRow);
                // Cancel passes no listener. Clear and Apply are handled by separate listeners,
                // and only Apply receives the copy and the date editors.
                builder.setView(scrollView).setNegativeButton("取消", null).setNeutralButton("清除筛选", new DialogClickListener(2, materialPickerDialog)).setPositiveButton("应用", new ActionClickListener4(materialPickerDialog, linkedHashMap, linkedHashMap2, 1)).show();
                return D0.i_2.a;
            }
            case 1: {
                MaterialPickerDialog materialPickerDialog2 = this.dialog;
                if (!materialPickerDialog2.busy) {
                    Iterable materials = materialPickerDialog2.materials;
                    ArrayList arrayList2 = new ArrayList();
                    // Materials whose id is in the locked set are skipped.
                    for (Object obj : materials) {
                        if (!materialPickerDialog2.locked.contains(AssistantUtils.optStringOrEmpty("id", (JSONObject) obj))) {
                            arrayList2.add(obj);
                        }
                    }
                    Iterator it2 = arrayList2.iterator();
                    while (it2.hasNext()) {
                        JSONObject jSONObject = (JSONObject) it2.next();
                        // Selection is keyed by id, so an id added twice keeps only the last
                        // object.
                        materialPickerDialog2.selected.put(AssistantUtils.optStringOrEmpty("id", jSONObject), jSONObject);
                    }
                    materialPickerDialog2.refreshUi();
                }
                return D0.i_2.a;
            }
            case 2: {
                MaterialPickerDialog materialPickerDialog3 = this.dialog;
                if (!materialPickerDialog3.busy) {
                    // Selected entries without the "manage" capability are removed through the
                    // iterator, which allows removal while walking the entry set.
                    Iterator it3 = materialPickerDialog3.selected.entrySet().iterator();
                    while (it3.hasNext()) {
                        if (!MaterialPickerDialog.hasCapability("manage", (JSONObject) ((Map.Entry) it3.next()).getValue())) {
                            it3.remove();
                        }
                    }
                    materialPickerDialog3.refreshUi();
                }
                return D0.i_2.a;
            }
            case 3: {
                MaterialPickerDialog materialPickerDialog4 = this.dialog;
                Collection values = materialPickerDialog4.selected.values();
                // Each of variants 3 to 5 passes a list made from the selected values, not the
                // live map. Variants 3 and 4 pass true and variant 5 passes false.
                materialPickerDialog4.selectMaterials(E0.n_2.A0(values), true, new ResultCallback(materialPickerDialog4, 0));
                return D0.i_2.a;
            }
            case 4: {
                MaterialPickerDialog materialPickerDialog5 = this.dialog;
                Collection values = materialPickerDialog5.selected.values();
                List copyOf = E0.n_2.A0(values);
                // The handler gets the same list that was sent, so it sees exactly those items
                // even if the selection changes later.
                materialPickerDialog5.selectMaterials(copyOf, true, new ActionHandler(materialPickerDialog5, 8, copyOf));
                return D0.i_2.a;
            }
            case 5: {
                MaterialPickerDialog materialPickerDialog6 = this.dialog;
                Collection values = materialPickerDialog6.selected.values();
                materialPickerDialog6.selectMaterials(E0.n_2.A0(values), false, new ResultCallback(materialPickerDialog6, 1));
                return D0.i_2.a;
            }
            case 6:
                this.dialog.loadSummary();
                return D0.i_2.a;
            case 7: {
                MaterialPickerDialog materialPickerDialog7 = this.dialog;
                if (!materialPickerDialog7.loading) {
                    materialPickerDialog7.saveListPosition();
                    materialPickerDialog7.reload(true, false);
                }
                return D0.i_2.a;
            }
            case 8: {
                MaterialPickerDialog materialPickerDialog8 = this.dialog;
                if (!materialPickerDialog8.busy) {
                    materialPickerDialog8.saveListPosition();
                    materialPickerDialog8.hideKeyboard();
                    Dialog dialog = new Dialog(materialPickerDialog8.getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                    ThemedUiFactory themedUiFactory2 = materialPickerDialog8.style;
                    LinearLayout createRow2 = themedUiFactory2.createRow();
                    createRow2.setBackground(themedUiFactory2.createRoundedBackground("surface", "control"));
                    createRow2.setPadding(themedUiFactory2.dp(19), themedUiFactory2.dp(12), themedUiFactory2.dp(19), themedUiFactory2.dp(20));
                    Collection values = materialPickerDialog8.selected.values();
                    // The sheet lists this snapshot, so later selection changes do not alter rows
                    // already shown.
                    ArrayList snapshot = E0.n_2.B0(values);
                    LinearLayout linearLayout = new LinearLayout(materialPickerDialog8.getContext());
                    linearLayout.setGravity(16);
                    linearLayout.addView(themedUiFactory2.createNavigationText("已选资料"), new LinearLayout.LayoutParams(0, -2, 1.0f));
                    linearLayout.addView(AssistantUtils.createIconButton(themedUiFactory2, "close", "关闭已选资料", new DismissTask(dialog, 2)));
                    createRow2.addView(linearLayout);
                    ListView listView = new ListView(materialPickerDialog8.getContext());
                    listView.setDivider(null);
                    R0.m_2 adapterRef = new R0.m_2();
                    JsonListAdapter2 jsonListAdapter2 = new JsonListAdapter2(snapshot, materialPickerDialog8, adapterRef);
                    // The holder is filled only after the adapter is built, and the adapter is
                    // given that holder. So the holder can only be used after construction.
                    adapterRef.b = jsonListAdapter2;
                    listView.setAdapter(jsonListAdapter2);
                    createRow2.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    dialog.setContentView(createRow2);
                    dialog.setCanceledOnTouchOutside(true);
                    materialPickerDialog8.parentDialog = dialog;
                    // The window is set up after show(). It gets a transparent background so the
                    // rounded panel shows through, is pinned to the bottom by gravity 80, and is
                    // given 65% of the screen height. Example: 2000px becomes 1300px.
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setGravity(80);
                        window.setLayout(-1, (int) (window.getContext().getResources().getDisplayMetrics().heightPixels * 0.65d));
                    }
                }
                return D0.i_2.a;
            }
            case 9: {
                MaterialPickerDialog materialPickerDialog9 = this.dialog;
                if (!materialPickerDialog9.busy) {
                    materialPickerDialog9.dismiss();
                }
                return D0.i_2.a;
            }
            case 10: {
                MaterialPickerDialog materialPickerDialog10 = this.dialog;
                if (!materialPickerDialog10.busy) {
                    materialPickerDialog10.saveListPosition();
                    boolean z = materialPickerDialog10.selectionMode;
                    materialPickerDialog10.selectionMode = !z;
                    // Leaving selection mode clears the selection. Entering it keeps any existing
                    // selection.
                    if (z) {
                        materialPickerDialog10.selected.clear();
                    }
                    materialPickerDialog10.refreshUi();
                }
                return D0.i_2.a;
            }
            default: {
                TextView textView = this.dialog.searchInput;
                if (textView != null) {
                    textView.setText("");
                    return D0.i_2.a;
                }
                // If the search view was never assigned, this throws an uninitialized-property
                // exception instead of returning.
                Intrinsics.throwUninitializedPropertyAccessException("search");
                throw null;
            }
        }
    }
}
