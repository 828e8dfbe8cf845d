/*
 * Runs one action of a ShareSettingsDialog, chosen by kind, each time b() is called. Kind 0
 * reloads the settings, asking first when the current selection differs from the saved state. Kind
 * 1 flips ownership between team and personal, and kind 2 asks the dialog to dismiss. Any other
 * kind builds an access payload from the dialog's sharing object and permission map. When teamJson
 * is set, that payload goes straight to the dialog's onResult callback; otherwise the dialog's
 * requester sends it to the single-material or batch access endpoint.
 */
package app.ui;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class SharingSaveAction implements Q0.a_2 {
    public final int kind;
    public final ShareSettingsDialog dialog;

    public SharingSaveAction(ShareSettingsDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object b() {
        try {
        switch (kind) {
            case 0: {
                // An empty sharing object, or a current state key equal to savedState, means no
                // selection would be lost, so save runs without a prompt.
                if (dialog.sharing.length() == 0
                        || Intrinsics.areEqual(dialog.currentStateKey(), dialog.savedState)) {
                    dialog.save();
                } else {
                    new AlertDialog.Builder(dialog.getContext())
                            .setTitle("重新读取共享设置？")
                            .setMessage("尚未保存的选择将清除。")
                            .setNegativeButton("继续编辑", null)
                            .setPositiveButton("重新读取", new DialogButtonListener(dialog, 1))
                            .show();
                }
                break;
            }
            case 1: {
                JSONObject json = dialog.sharing;
                // Only "team" becomes "personal"; any other value, a missing one included, becomes
                // "team".
                json.put("ownership", AssistantUtils.optStringOrEmpty("ownership", json).equals("team")
                        ? "personal" : "team");
                dialog.render(null);
                break;
            }
            case 2: {
                dialog.tryDismiss();
                break;
            }
            default: {
                // Nothing happens while a save is running or when the dialog does not allow
                // editing.
                if (!dialog.saving && dialog.canEdit()) {
                    boolean selectedMembers = AssistantUtils.optStringOrEmpty("scope", dialog.sharing).equals("members");
                    LinkedHashMap<String, String> permissions = dialog.permissions;
                    // A "members" scope with no member chosen shows an error and sends nothing.
                    if (selectedMembers && permissions.isEmpty()) {
                        dialog.render("请至少选择一位成员。");
                        break;
                    }
                    String scope = AssistantUtils.optStringOrEmpty("scope", dialog.sharing);
                    String ownership = AssistantUtils.optStringOrEmpty("ownership", dialog.sharing);
                    // An empty scope defaults to "private" and an empty ownership to "personal".
                    JSONObject accessPayload = new JSONObject()
                            .put("scope", scope.length() == 0 ? "private" : scope)
                            .put("ownership", ownership.length() == 0 ? "personal" : ownership);
                    Collection grants;
                    // Only an explicit "private" scope sends no grants. Otherwise each permission
                    // entry becomes one grant with a userId and a permission.
                    if (AssistantUtils.optStringOrEmpty("scope", dialog.sharing).equals("private")) {
                        grants = E0.v_2.a;
                    } else {
                        ArrayList<JSONObject> list = new ArrayList<>(permissions.size());
                        grants = list;
                        for (Map.Entry<String, String> entry : permissions.entrySet()) {
                            list.add(new JSONObject().put("userId", entry.getKey())
                                    .put("permission", entry.getValue()));
                        }
                    }
                    JSONObject payload = accessPayload.put("grants", new JSONArray(grants));
                    // With teamJson present, the payload plus ownerId goes to onResult and the
                    // dialog closes; no request is sent and saving is not set.
                    if (dialog.teamJson != null) {
                        payload.put("ownerId", AssistantUtils.optStringOrEmpty("ownerId", dialog.sharing));
                        dialog.onResult.f(payload);
                        dialog.dismiss();
                        break;
                    }
                    // saving is set and the dialog re-rendered before the request, so a second
                    // press is ignored by the guard above.
                    dialog.saving = true;
                    dialog.render(null);
                    // Reuse the operation id while the selection is unchanged.
                    if (dialog.pendingNote.length() == 0
                            || !Intrinsics.areEqual(dialog.pendingText, dialog.currentStateKey())) {
                        // A second press with the same currentStateKey keeps the earlier
                        // operationId; a changed selection reaches this line and gets a new UUID.
                        String key = UUID.randomUUID().toString();
                        Intrinsics.checkNotNullExpressionValue(key, "toString(...)");
                        dialog.pendingNote = key;
                        dialog.pendingText = dialog.currentStateKey();
                    }
                    payload.put("operationId", dialog.pendingNote);
                    String url;
                    if (dialog.selection == null) {
                        // For a single material, the revision comes from sharing, and the material
                        // id is checked before it becomes part of the URL path.
                        payload.put("revision", dialog.sharing.getInt("revision"));
						String mId = dialog.materialId;
						AssistantUtils.requireValidId(mId);
                        url = "/v1/materials/" + mId + "/access";
                    } else {
                        // For a selection, ownership is dropped and each material is listed with
                        // its own id and sharingRevision.
                        payload.remove("ownership");
                        Iterable<JSONObject> sel = dialog.selection;
                        Intrinsics.checkNotNull(sel);
                        ArrayList<JSONObject> items = new ArrayList<>(E0.p_2.Z(sel));
                        for (JSONObject item : sel) {
                            items.add(new JSONObject()
                                    .put("id", AssistantUtils.optStringOrEmpty("id", item))
                                    .put("revision", item.getInt("sharingRevision")));
                        }
                        payload.put("materials", new JSONArray(items));
                        url = "/v1/materials/access";
                    }
                    // The reply is handled by a CallbackDispatcher bound to the dialog.
                    dialog.requester.a(url, payload, new CallbackDispatcher(2, dialog));
                }
                break;
            }
        }
        // Every kind returns this same value.
        return D0.i_2.a;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

	// Rethrows any throwable without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
		throw (T) th;
	}
}
