/*
 * Dialog for viewing and editing who can use a single material, a team's material or a selection
 * of materials. show() builds the window and then calls save(), which bumps requestToken and sends
 * one of three requests through the ApiClient. applyShareResponse installs a response only while
 * the dialog is showing and the token is the latest. It then rebuilds sharing, members and
 * permissions and calls render, which redraws contentLayout from that state. tryDismiss compares
 * currentStateKey with savedState to guard unsaved edits.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.AvatarOption;
import app.functions.ApiClient;
import functions.Callback;
import app.check.Intrinsics.Checks;
import text.TextUtil;
import collections.CollectionSizes;
import app.collect.EmptyLists;
import collections.ListChunker;
import util.Lists;
import collections.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareSettingsDialog extends Dialog {
    public static final int DEFAULT_MODE = 0;
    public final ApiClient requester;
    /**
     * True from save() until a response with the current token is applied; while set, controls are
     * disabled and tryDismiss does nothing.
     */
    public boolean saving;
    public String searchText;
    /**
     * Held as Object but read as an Iterable of JSONObject in renderMembers; starts as an empty
     * list.
     */
    public Object members;
    public final ThemedUiFactory style;
    public final LinearLayout contentLayout;
    public JSONObject sharing;
    public final JSONObject teamJson;
    public final String materialId;
    public final Callback onResult;
    /**
     * Maps a member's user id to its permission string in insertion order; rebuilt from the
     * response's grants.
     */
    public final LinkedHashMap permissions;
    /**
     * Non-null means the dialog acts on several selected materials. The private scope is then
     * hidden, the team option is replaced by a note, and save() posts their ids.
     */
    public List selection;
    public Button saveButton;
    public String pendingNote;
    /**
     * State key taken right after the last applied response; tryDismiss treats any different
     * current key as unsaved changes.
     */
    public String savedState;
    public String pendingText;
    /**
     * Incremented by every save(); a response is applied only when it carries the value current at
     * that moment.
     */
    public int requestToken;

    public ShareSettingsDialog(Context context, ThemedUiFactory themedUiFactory, String str, JSONObject jSONObject, Callback callback, List list, ApiClient apiClient) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        Checks.checkParameter("context", context);
        Checks.checkParameter("style", themedUiFactory);
        Checks.checkParameter("request", apiClient);
        this.style = themedUiFactory;
        this.materialId = str;
        this.teamJson = jSONObject;
        this.onResult = callback;
        this.selection = list;
        this.requester = apiClient;
        this.contentLayout = themedUiFactory.createRow();
        this.sharing = new JSONObject();
        this.members = EmptyLists.EMPTY;
        this.permissions = new LinkedHashMap();
        this.searchText = "";
        this.savedState = "";
        this.pendingText = "";
        this.pendingNote = "";
    }

    /**
     * Rebuilds the member list into linearLayout. An empty searchText keeps every member;
     * otherwise only names containing it pass. Each kept member becomes one button labelled with
     * its name and a permission word taken from the permissions entry: "manage", "read", or
     * anything else (including no entry) shown as not shared. A member without "id" makes
     * getString throw, rethrown unchecked.
     */
    public static final void renderMembers(LinearLayout linearLayout, ShareSettingsDialog shareSettingsDialog) {
        try {
            linearLayout.removeAllViews();
            Iterable<JSONObject> iterable = (Iterable) shareSettingsDialog.members;
            ArrayList<JSONObject> arrayList = new ArrayList<>();
            for (JSONObject jSONObject : iterable) {
                if (shareSettingsDialog.searchText.length() == 0 || TextUtil.containsText(AssistantUtils.optStringOrEmpty("name", jSONObject), shareSettingsDialog.searchText, true)) {
                    arrayList.add(jSONObject);
                }
            }
            for (JSONObject jSONObject2 : arrayList) {
                String string = jSONObject2.getString("id");
                String str = (String) shareSettingsDialog.permissions.get(string);
                String strF = Strings.concatThree(AssistantUtils.optStringOrEmpty("name", jSONObject2), " · ", Checks.areEqual(str, "manage") ? "可管理" : Checks.areEqual(str, "read") ? "可使用" : "未共享");
                ActionTask4 actionTask4 = new ActionTask4(jSONObject2, shareSettingsDialog, string, linearLayout);
                ThemedUiFactory themedUiFactory = shareSettingsDialog.style;
                Button buttonCreateButton = themedUiFactory.createButton(actionTask4, strF, false);
                buttonCreateButton.setGravity(8388611);
                buttonCreateButton.setEnabled(!shareSettingsDialog.saving);
                linearLayout.addView(buttonCreateButton);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static final void applyShareResponse(ShareSettingsDialog shareSettingsDialog, int i, JSONObject jSONObject, JSONArray jSONArray) throws JSONException {
        // Drops late answers: with requestToken at 4, a response tagged 3, or one arriving after
        // the dialog is hidden, leaves the state untouched.
        if (shareSettingsDialog.isShowing() && i == shareSettingsDialog.requestToken) {
            shareSettingsDialog.sharing = jSONObject;
            ArrayList listJsonObjectList = AssistantUtils.toJsonObjectList(jSONArray);
            ArrayList arrayList = new ArrayList();
            for (Object obj : listJsonObjectList) {
                // The owner, whose id equals the sharing object's ownerId, is left out of the
                // member list.
                if (!AssistantUtils.optStringOrEmpty("id", (JSONObject) obj).equals(AssistantUtils.optStringOrEmpty("ownerId", shareSettingsDialog.sharing))) {
                    arrayList.add(obj);
                }
            }
            shareSettingsDialog.members = arrayList;
            LinkedHashMap linkedHashMap = shareSettingsDialog.permissions;
            // Permissions are cleared before refilling from grants, so entries from a previous
            // response never linger. Each grant needs userId and permission, or getString throws
            // JSONException.
            linkedHashMap.clear();
            JSONArray jSONArrayOptJSONArray = shareSettingsDialog.sharing.optJSONArray("grants");
            if (jSONArrayOptJSONArray != null) {
                for (Object obj2 : AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray)) {
                    JSONObject jSONObject2 = (JSONObject) obj2;
                    linkedHashMap.put(jSONObject2.getString("userId"), jSONObject2.getString("permission"));
                }
            }
            // savedState is taken only after sharing and permissions are both replaced, so the
            // freshly loaded state compares as unchanged.
            shareSettingsDialog.savedState = shareSettingsDialog.currentStateKey();
            shareSettingsDialog.pendingNote = "";
            shareSettingsDialog.saving = false;
            shareSettingsDialog.render(null);
        }
    }

    public final boolean canEdit() {
        // Editable when a selection or team is set, or when the sharing object's canManage is
        // true; optBoolean treats a missing key as false.
        return (this.selection == null && this.teamJson == null && !this.sharing.optBoolean("canManage")) ? false : true;
    }

    public final String currentStateKey() {
        // The key joins scope, ownership and the permission entries sorted with
        // SortComparator2(2). For scope "members" and ownership "team" it starts "members|team|",
        // followed by the joined grants.
        String strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("scope", this.sharing);
        String strOptStringOrEmpty2 = AssistantUtils.optStringOrEmpty("ownership", this.sharing);
        Set setEntrySet = this.permissions.entrySet();
        Checks.checkExpression("<get-entries>(...)", setEntrySet);
        StringBuilder sb = new StringBuilder();
        sb.append(strOptStringOrEmpty);
        sb.append("|");
        sb.append(strOptStringOrEmpty2);
        sb.append("|");
        sb.append(ListChunker.joinToString(ListChunker.sortedWith(setEntrySet, new SortComparator2(2)), null, new HexFormatter(16), 31));
        return sb.toString();
    }

    @Override // android.app.Dialog
    public final void cancel() {
        // Cancel, including a touch outside the dialog, goes through tryDismiss like Back, so
        // neither can drop unsaved edits or close mid-request.
        tryDismiss();
    }

    public final void render(String str) {
        LinearLayout linearLayout = this.contentLayout;
        linearLayout.removeAllViews();
        Button button = this.saveButton;
        // saveButton is created in onCreate, so calling render before the dialog has been created
        // throws here.
        if (button == null) {
            Checks.throwUninitialized("saveButton");
            button = null;
        }
        button.setEnabled(!this.saving && canEdit());
        ThemedUiFactory themedUiFactory = this.style;
        // A non-null str is an error-style message, shown with a button that re-reads the current
        // sharing settings.
        if (str != null) {
            linearLayout.addView(ThemedUiFactory.createTextWithDefaults(themedUiFactory, str, 15.0f, 4));
            linearLayout.addView(themedUiFactory.createButton(new SharingSaveAction(this, 0), "重新读取当前共享设置", false));
        }
        if (canEdit()) {
            Iterable listT = Lists.listOf(new AvatarOption[]{new AvatarOption("private", "仅自己"), new AvatarOption("members", "指定成员"), new AvatarOption("organization", "全体成员")});
            ArrayList arrayList = new ArrayList();
            for (Object obj : listT) {
                AvatarOption avatarOption = (AvatarOption) obj;
                // Filters the three scope choices; with a selection, the private choice is
                // dropped, leaving two buttons.
                if (this.selection == null || !Checks.areEqual(avatarOption.scope, "private")) {
                    arrayList.add(obj);
                }
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AvatarOption avatarOption2 = (AvatarOption) it.next();
                String str2 = (String) avatarOption2.scope;
                String str3 = (String) avatarOption2.label;
                String strD = Strings.concatTwo(AssistantUtils.optStringOrEmpty("scope", this.sharing).equals(str2) ? "✓  " : "", str3);
                Button buttonCreateButton = themedUiFactory.createButton(new ActionTask3(this, 23, str2), strD, false);
                buttonCreateButton.setGravity(8388611);
                buttonCreateButton.setEnabled(!this.saving);
                linearLayout.addView(buttonCreateButton);
            }
            // The member search field and member list appear only for the members scope.
            if (AssistantUtils.optStringOrEmpty("scope", this.sharing).equals("members")) {
                EditText editText = new EditText(getContext());
                editText.setEnabled(!this.saving);
                editText.setHint("搜索成员");
                AssistantUtils.styleEditText(themedUiFactory, editText);
                editText.setText(this.searchText);
                editText.setSingleLine(true);
                linearLayout.addView(editText);
                LinearLayout linearLayout2 = themedUiFactory.createRow();
                linearLayout.addView(linearLayout2);
                // The watcher is attached after setText, so restoring searchText does not trigger
                // it; it is handed the inner member row.
                editText.addTextChangedListener(new InputTextWatcher(this, linearLayout2, 0));
                renderMembers(linearLayout2, this);
                linearLayout.addView(ThemedUiFactory.createTextWithDefaults(themedUiFactory, "可使用：查看与分析。可管理：还可共享、更正和删除。", 15.0f, 4));
            }
            if (this.selection == null) {
                Button buttonCreateButton2 = themedUiFactory.createButton(new SharingSaveAction(this, 1), (AssistantUtils.optStringOrEmpty("ownership", this.sharing).equals("team") ? "✓  " : "") + "存为团队资料", false);
                buttonCreateButton2.setGravity(8388611);
                // The team-ownership button is enabled only when canTransfer is true and nothing
                // is in flight; a check mark shows when ownership is already team.
                buttonCreateButton2.setEnabled(this.sharing.optBoolean("canTransfer") && !this.saving);
                linearLayout.addView(buttonCreateButton2);
                linearLayout.addView(ThemedUiFactory.createTextWithDefaults(themedUiFactory, "存为团队资料后，团队所有者可管理。", 15.0f, 4));
                return;
            }
            linearLayout.addView(ThemedUiFactory.createTextWithDefaults(themedUiFactory, "保留各项资料已有的授权。", 15.0f, 4));
            return;
        }
        // Read-only view: the scope label and a note that the user may use this material.
        linearLayout.addView(ThemedUiFactory.createTextWithDefaults(themedUiFactory, AssistantUtils.scopeLabel(this.sharing), 17.0f, 4));
        linearLayout.addView(ThemedUiFactory.createTextWithDefaults(themedUiFactory, "你可使用这份资料", 15.0f, 4));
    }

    public final void save() {
        try {
            this.saving = true;
            Button button = this.saveButton;
            if (button == null) {
                Checks.throwUninitialized("saveButton");
                button = null;
            }
            button.setEnabled(false);
            // Every call gets a new token, so any response still pending from an earlier call is
            // ignored by applyShareResponse.
            int i = this.requestToken + 1;
            this.requestToken = i;
            List list = this.selection;
            ApiClient apiClient = this.requester;
            // Endpoint choice in priority order: a selection posts its ids, a team fetches members
            // with no body, and otherwise the single material's access path is used after
            // requireValidId checks materialId.
            if (list != null) {
                JSONObject jSONObject = new JSONObject();
                List list2 = this.selection;
                Checks.checkNotNull(list2);
                ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(list2));
                for (Object obj : list2) {
                    arrayList.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) obj));
                }
                apiClient.handleRequest("/v1/materials/selection", jSONObject.put("ids", new JSONArray(arrayList)), new MembersCallback(this, i, 0));
                return;
            }
            if (this.teamJson != null) {
                apiClient.handleRequest("/v1/materials/members", null, new MembersCallback(this, i, 1));
                return;
            }
            String str = this.materialId;
            AssistantUtils.requireValidId(str);
            apiClient.handleRequest("/v1/materials/" + str + "/access", null, new MembersCallback(this, i, 2));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final void tryDismiss() {
        // While a request is in flight, the dialog cannot be closed this way.
        if (this.saving) {
            return;
        }
        // Closes directly when nothing has been loaded or the key still equals savedState.
        // Otherwise it asks for confirmation, and the positive button goes to
        // DialogButtonListener.
        if (this.sharing.length() == 0 || Checks.areEqual(currentStateKey(), this.savedState)) {
            dismiss();
        } else {
            new AlertDialog.Builder(getContext()).setTitle("放弃尚未保存的共享设置？").setNegativeButton("继续编辑", null).setPositiveButton("放弃", new DialogButtonListener(this, 0)).show();
        }
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        tryDismiss();
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lays the window out edge to edge with the surface colour, then builds a header of back
        // icon, title and save button above a scrolling contentLayout.
        Window window = getWindow();
        if (window != null) {
            window.setDecorFitsSystemWindows(false);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            View decorView = window2.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(8208);
            }
        }
        Window window3 = getWindow();
        ThemedUiFactory themedUiFactory2 = this.style;
        if (window3 != null) {
            window3.setBackgroundDrawable(new ColorDrawable(themedUiFactory2.resolveColor("surface")));
        }
        LinearLayout linearLayoutCreateRow = themedUiFactory2.createRow();
        linearLayoutCreateRow.setBackgroundColor(themedUiFactory2.resolveColor("surface"));
        linearLayoutCreateRow.setOnApplyWindowInsetsListener(new InsetsPaddingListener(4));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(16);
        linearLayout.setMinimumHeight(themedUiFactory2.dp(56));
        // The back icon and the save button use SharingSaveAction variants 2 and 3; variant 0 is
        // the re-read button in render and variant 1 the team button.
        linearLayout.addView(AssistantUtils.createIconButton(themedUiFactory2, "back", "返回", new SharingSaveAction(this, 2)));
        TextView textViewCreateNavigationText = themedUiFactory2.createNavigationText(this.selection == null ? "共享" : "共享所选资料");
        textViewCreateNavigationText.setGravity(17);
        // Width 0 with weight 1 gives the title all the space left between the back icon and the
        // save button.
        linearLayout.addView(textViewCreateNavigationText, new LinearLayout.LayoutParams(0, -2, 1.0f));
        Button buttonCreateButton = themedUiFactory2.createButton(new SharingSaveAction(this, 3), "保存", false);
        // Assigned here, before render or save can run, since both dereference it.
        this.saveButton = buttonCreateButton;
        linearLayout.addView(buttonCreateButton);
        linearLayoutCreateRow.addView(linearLayout);
        LinearLayout linearLayout2 = this.contentLayout;
        linearLayout2.setPadding(themedUiFactory2.dp(20), themedUiFactory2.dp(16), themedUiFactory2.dp(20), themedUiFactory2.dp(24));
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(linearLayout2);
        linearLayoutCreateRow.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(linearLayoutCreateRow);
        setOnDismissListener(new DismissListener(2, this));
    }

    @Override // android.app.Dialog
    public final void show() {
        // super.show() runs onCreate on first display, which creates saveButton before save()
        // below needs it.
        super.show();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(80);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // Full width and 82% of the display height; on a 2000-pixel-tall display the dialog is
            // 1640 pixels tall.
            window2.setLayout(-1, (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.82d));
        }
        // Showing the dialog immediately issues the load request through save().
        save();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
