/*
 * Runs one of several actions on a source request item for the activity, picked by the kind code
 * fixed at construction. Kind 0 opens a source connection, 1 cancels a waiting request on a
 * worker, 2 opens the item as a browser page, and 3 asks for a password for a waiting file or
 * opens other kinds. Any other kind submits the operation. b() returns D0.i_2.a on every path that
 * completes, and any throwable raised inside is rethrown unchanged.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ChatActionTask implements Q0.a_2 {
    public final int kind;
    public final NativeSourceRequest item;
    public final com.dorvovel.mobile.MainActivity activity;

    /**
     * This constructor fixes kind to 3, so the item goes to the file-password branch or is opened
     * directly.
     */
    public ChatActionTask(NativeSourceRequest item, com.dorvovel.mobile.MainActivity activity) {
        this.kind = 3; this.item = item; this.activity = activity;
    }

    public ChatActionTask(com.dorvovel.mobile.MainActivity activity, NativeSourceRequest item, int x) {
        this.kind = x; this.activity = activity; this.item = item;
    }

    @Override
    public final Object b() {
        com.dorvovel.mobile.MainActivity p = activity;
int initialState = MainActivity.INITIAL_STATE;
        D0.i_2 unit = D0.i_2.a;
        D0.i_2 result;
        try {
            switch (kind) {
                case 0:
                    MainActivity.openSourceConnection$default(p, item.id, item.kind, null, null, 12);
                    result = unit;
                    break;
                case 1:
                    LedgerScope space = p.currentWorkspace;
                    if (space != null) {
                        String cid = p.conversationId;
                        NativeSourceRequest item = this.item;
                        // Cancelling goes ahead only while the item is still waiting and its id is
                        // newly added to pendingDeletes. The add both checks and records the id,
                        // so a repeated tap for the same id is ignored while the id stays in the
                        // set.
                        if (!item.isWaiting() || !p.pendingDeletes.add(item.id)) {
                            result = unit;
                        } else {
                            // Each cancel request carries a fresh random operationId.
                            org.json.JSONObject body = new org.json.JSONObject().put("operationId", java.util.UUID.randomUUID().toString());
                            String path;
                            // Browser requests are cancelled at their own cancel endpoint and
                            // carry the item's userEvent. Every other kind is addressed at the
                            // connection-requests path with connectionId set to JSON null.
                            if (Intrinsics.areEqual(item.kind, "browser")) {
                                path = "/v1/browser/requests/" + item.id + "/cancel";
                                body.put("userEvent", item.userEvent);
                            } else {
                                path = "/v1/connection-requests/" + item.id;
                                body.put("connectionId", org.json.JSONObject.NULL);
                            }
                            // Both RemoveJobCallback instances get the same item, workspace and
                            // conversation id captured before the call and differ only in their
                            // trailing code, 2 versus 3.
                            MainActivity.runOnWorker(8, new ChatCommandTask(p, space, path, body, 6), new RemoveJobCallback(p, item, space, cid, 2), new RemoveJobCallback(p, item, space, cid, 3), p);
                            result = unit;
                        }
                    } else {
                        result = unit;
                    }
                    break;
                case 2:
                    MainActivity.openSourceConnection$default(p, item.id, "browser-page", null, null, 12);
                    result = unit;
                    break;
                case 3:
                    if (Intrinsics.areEqual(item.kind, "file")) {
                        p.getClass();
                        // Files that are no longer waiting, or whose id is already in seenIds, are
                        // ignored.
                        if (!item.isWaiting() || p.seenIds.contains(item.id)) {
                            result = unit;
                        } else {
                            // The draft is saved, and the input's focus and selection are
                            // recorded, before the dialog opens, so SelectionRestoreListener can
                            // put them back when it is dismissed.
                            p.saveDraft(false);
                            TextView input = p.inputField;
                            if (input == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            boolean ownFocus = input.hasFocus();
                            int s = input.getSelectionStart(), e = input.getSelectionEnd();
                            android.widget.EditText et = new android.widget.EditText(p);
                            et.setHint("这份文件的解压密码");
                            et.setContentDescription(et.getHint());
// A password field with state saving and autofill turned off keeps the typed text out of saved
// instance state and autofill.
et.setInputType(129); // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
et.setSaveEnabled(false);
et.setImportantForAutofill(2); // IMPORTANT_FOR_AUTOFILL_NO
// The negative button has no listener and only closes the dialog. The positive button passes the
// field, activity and item to ActionClickListener4.
Dialog dialog = new AlertDialog.Builder(p).setTitle(item.title).setMessage(item.message).setView(et).setNegativeButton("取消", null).setPositiveButton("解压并继续", new ActionClickListener4(et, p, item, 0)).create();
                            dialog.setOnDismissListener(new SelectionRestoreListener(et, ownFocus, p, s, e));
                            dialog.show();
                            result = unit;
                        }
                    } else {
                        MainActivity.openSourceConnection$default(p, item.id, item.kind, null, null, 12);
                        result = unit;
                    }
                    break;
                default:
                    p.submitOperation(item, null);
                    result = unit;
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        return result;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
