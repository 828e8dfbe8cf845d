/*
 * Runs one of several account, conversation and dialog actions in run(), chosen by kind, with
 * owner, first, second and third cast to whatever that case needs. The network cases call the API
 * and return its JSON, and the UI cases change a view and return the UnitValue singleton. Each
 * kind must be paired with arguments of the matching types, or the casts in run() fail with
 * ClassCastException. Any exception leaves run() unwrapped through sneakyThrow.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import collections.CollectionUtil;
import collections.CollectionUtils2;
import com.dorvovel.mobile.MainActivity;
import common.AvatarOption;
import lang.UnitValue;
import currentAccount.AssistantStore;
import util.MathUtils;
import app.check.Intrinsics.Checks;
import app.runtime.ResultHolder;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ActionTask4 implements AssistantStore {

    /**
     * Selects the branch in run(): 0 to 5 each pick a case, and any other value falls to the
     * picker-removal default.
     */
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionTask4(Object owner, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds the kind 5 task for a share member row. The user id goes into first and the dialog
     * into second, which matches the casts in case 5.
     */
    public ActionTask4(JSONObject share, ShareSettingsDialog settingsDialog, String userId, LinearLayout list) {
        this.kind = 5;
        this.owner = share;
        this.second = settingsDialog;
        this.first = userId;
        this.third = list;
    }

    @Override
    public final Object run() {
        try {
            UnitValue unit = UnitValue.INSTANCE;
            // Each case reads these aliases by cast. For example, case 1 takes index as the
            // request id, length as the phone and defaultConfig as the purpose.
            Object defaultConfig = this.third;
            Object length = this.second;
            Object index = this.first;
            Object value = this.owner;
            switch (this.kind) {
                case 0: {
                    AccountClosure view = (AccountClosure)value;

                    JSONObject json = (JSONObject) view.apiClient.e("/v1/account/verify", new JSONObject().put("phone", (String)index).put("challengeId", (String)length).put("code", (String)defaultConfig).put("action", "account_close"));
                    // The view must still report available after the request returns; otherwise
                    // the close is aborted with an IllegalStateException.
                    if (!view.isAvailable()) {
                        throw new IllegalStateException("Check failed.");
                    }
                    String grant = AssistantUtils.optStringOrEmpty("grant", json);
                    // Only a grant of exactly 64 lowercase hex characters passes. Any other grant
                    // throws, so closeAccount is never reached without one.
                    if (!Pattern.compile("^[a-f0-9]{64}$").matcher(grant).matches()) {
                        throw new IllegalStateException("身份验证未完成，请重新验证。");
                    }
                    return view.closeAccount("proof:" + grant);
                }
                case 1: {
                    AccountDialog view2 = (AccountDialog)value;
                    // The options request is sent first and its response is discarded; only the
                    // code request's response is returned.
                    view2.transport.postJson("/v1/auth/options", view2.workspace, null);
                    return view2.transport.postJson("/v1/auth/codes", view2.workspace, new JSONObject().put("requestId", (String)index).put("phone", (String)length).put("purpose", (String)defaultConfig));
                }
                case 2: {
                    MainActivity view3 = (MainActivity)value;
                    ResultHolder resultHolder = (ResultHolder)length;
                    // Applies the saved selection only if the workspace, conversation id and
                    // drawer are still the ones captured in this task and the drawer is closed.
                    // Otherwise it returns at once and leaves the saved selection in place.
                    if (!Checks.areEqual(view3.currentWorkspace, (LedgerScope)index) || !Checks.areEqual(view3.conversationId, resultHolder.value) || view3.chatHelper != (ConversationDrawer)defaultConfig || ((ConversationDrawer)defaultConfig).isOpen) {
                        return unit;
                    }
                    AvatarOption defaultConfig2 = view3.headerHolder;
                    if (defaultConfig2 != null) {
                        int intValue = ((Number)defaultConfig2.first).intValue();
                        int intValue2 = ((Number)defaultConfig2.second).intValue();
                        view3.focusInput();
                        EditText inputField = view3.inputField;
                        if (inputField == null) {
                            Checks.throwUninitialized("input");
                            throw null;
                        }
                        // Both ends are clamped into 0..text length, so a stale selection still
                        // lands in range; for example, a start of 12 on 5 characters becomes 5.
                        int doubleValue = MathUtils.clamp(intValue, 0, ((int)inputField.length()));
                        TextView inputField2 = view3.inputField;
                        if (inputField2 == null) {
                            Checks.throwUninitialized("input");
                            throw null;
                        }
                        inputField.setSelection(doubleValue, MathUtils.clamp(intValue2, 0, ((int)inputField2.length())));
                    }
                    // The saved selection is cleared after this branch, so a later run does not
                    // reapply it.
                    view3.headerHolder = null;
                    return unit;
                }
                case 3: {
                    MainActivity view4 = (MainActivity)value;
                    ConversationRepository inputRepository = view4.apiClient;
                    if (inputRepository == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String string = (String)index;
                    // Both the conversation id and the input's id are validated before they are
                    // joined into the PATCH path.
                    AssistantUtils.requireValidId(string);
                    String id = ((JSONObject)length).getString("id");
                    Checks.checkExpression("getString(...)", id);
                    AssistantUtils.requireValidId(id);
                    return ((ApiClient)inputRepository.target).requestWithRetry("/v1/conversations/" + string + "/inputs/" + id, (JSONObject)defaultConfig, null, null, null, "PATCH", false).json;
                }
                case 4: {
                    int revision = MainActivity.REVISION;
                    MainActivity act = (MainActivity) value;
                    LedgerScope scope = (LedgerScope) index;
                    JSONObject authReq = (JSONObject) length;
                    AssistantIdentity scope2 = (AssistantIdentity) defaultConfig;

                    // Delegates to fetchWithReauth with the scope and a kind 8 ActionTask5 that
                    // carries the request body and the identity; the result is cast to JSONObject.
                    return (JSONObject) act.fetchWithReauth(scope, new ActionTask5(act, authReq, scope2, 8));
                }
                case 5: {
                    // Menu entries are label and permission pairs. Read is always offered, manage
                    // only when the share is not read-only, and removal comes last with an empty
                    // permission, which the click listener treats as removing the member.
                    ArrayList v = CollectionUtil.toArrayList(new AvatarOption[]{new AvatarOption("可使用", "read")});
                    JSONObject settings = (JSONObject) value;
                    if (!settings.optBoolean("readOnly")) {
                        v.add(new AvatarOption("可管理", "manage"));
                    }
                    v.add(new AvatarOption("移除共享", ""));
                    ShareSettingsDialog dialog = (ShareSettingsDialog) length;
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext()).setTitle(AssistantUtils.optStringOrEmpty("name", settings));
                    // Labels are copied in order, so the clicked index maps straight back to the
                    // same pair in v.
                    ArrayList list = new ArrayList(CollectionUtils2.collectionSize(v));
                    for (Object opt : v) {
                        list.add((String) ((AvatarOption) opt).first);
                    }
                    builder.setItems((CharSequence[]) list.toArray(new String[0]), new DialogClickListener2(v, dialog, (String) index, (LinearLayout) defaultConfig, 1)).setNegativeButton("取消", null).show();
                    return unit;
                }
                default: {
                    MaterialPickerDialog panel = (MaterialPickerDialog) value;
                    AbstractMap selected = panel.selected;
                    JSONObject item = (JSONObject) index;
                    // The item is dropped from the selected map by its id and from the list, then
                    // the adapter and panel refresh so the view matches.
                    selected.remove(AssistantUtils.optStringOrEmpty("id", item));
                    ((ArrayList) length).remove(item);
                    Object adapter = ((R0.m_2) defaultConfig).b;
                    if (adapter == null) {
                        Checks.throwUninitialized("selectionAdapter");
                        throw null;
                    }
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                    panel.refreshUi();
                    return unit;
                }
            }
        } catch (Exception exception) {
            // Checked exceptions such as JSONException leave run() with their original type
            // instead of being wrapped.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
