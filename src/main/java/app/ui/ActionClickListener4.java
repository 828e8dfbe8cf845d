/*
 * Handles a dialog button press in one of four ways chosen by kind, and reads its three untyped
 * slots differently in each. Kind 0 takes the typed question from an EditText and submits it
 * through MainActivity. Kind 1 rebuilds a MaterialPickerDialog's filters and reloads it, and kind
 * 2 gathers ids and asks the picker to confirm a deletion. Any other kind cancels a
 * ShareIntakeActivity: it deletes the listed attachment files and cached entries, then finishes
 * the activity. Checked exceptions from any branch escape unwrapped through rethrowUnchecked.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareIntakeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener4 implements DialogInterface.OnClickListener {
	/**
	 * Selects the branch in onClick: 0, 1 and 2 have their own cases, and every other value runs
	 * the cancel branch.
	 */
	public final int kind;
    /**
     * What each slot holds depends on kind. For kind 0 the slots are the EditText, the
     * MainActivity and the NativeSourceRequest; for the cancel branch they are the item list, the
     * ShareIntakeActivity and the cache key suffix string.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public ActionClickListener4(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
        switch (kind) {
            case 0: {
                EditText editText = (EditText) first;
                String question = editText.getText().toString();
                // The field is cleared before the length check, so it empties even when nothing is
                // submitted. Whitespace-only text still has a nonzero length and is submitted.
                editText.getText().clear();
                if (question.length() > 0) {
                    ((MainActivity) second).submitOperation((NativeSourceRequest) third, question);
                }
                return;
            }
            case 1: {
                MaterialPickerDialog dialog2 = (MaterialPickerDialog) first;
                dialog2.filters.clear();
                // Base values from second go in first, then the loop below overwrites any key that
                // also has an EditText with that field's current text, so typed values win.
                dialog2.filters.putAll((LinkedHashMap) second);
                for (Map.Entry<String, EditText> entry : ((LinkedHashMap<String, EditText>) third).entrySet()) {
                    dialog2.filters.put(entry.getKey(), entry.getValue().getText().toString());
                }
                dialog2.resetAndReload();
                return;
            }
            case 2: {
                String id = AssistantUtils.optStringOrEmpty("id", (JSONObject) second);
                Iterable list = (List) third;
                ArrayList<String> array = new ArrayList<>(E0.p_2.Z(list));
                // Collects the id of every item in third, in list order, to pass alongside the
                // single id taken from second.
                for (JSONObject item : (Iterable<JSONObject>) list) {
                    array.add(AssistantUtils.optStringOrEmpty("id", item));
                }
                ((MaterialPickerDialog) first).confirmDeletion(id, array);
                return;
            }
            default: {
				// All attachment files are deleted before any cached entry is removed. If a
				// lateinit field is unset, the Kotlin check throws and the activity stays open
				// with its caches intact.
				Iterator list = ((Iterable) first).iterator();
				while (list.hasNext()) {
					JSONObject item = (JSONObject) list.next();
					AttachmentStore fileStore = ((ShareIntakeActivity) second).files;
					if (fileStore == null) {
						Intrinsics.throwUninitializedPropertyAccessException("files");
						throw null; //fatal
					}
					LedgerScope scope = ((ShareIntakeActivity) second).scope;
					if (scope == null) {
						Intrinsics.throwUninitializedPropertyAccessException("scope");
						throw null; //fatal
					}
					fileStore.delete(scope, AssistantUtils.optStringOrEmpty("id", item));
				}
				ConversationRepository store = ((ShareIntakeActivity) second).store;
				if (store == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null; //fatal
				}
				LedgerScope scope = ((ShareIntakeActivity) second).scope;
				if (scope == null) {
					Intrinsics.throwUninitializedPropertyAccessException("scope");
					throw null; //fatal
				}
				// The three cache keys share the suffix from third: for suffix "abc" they are
				// "attachments:abc", "outbox:abc" and "share:abc".
				store.removeCachedJson(scope, "attachments:".concat((String) third));
				ConversationRepository store2 = ((ShareIntakeActivity) second).store;
				if (store2 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null; //fatal
				}
				LedgerScope scope2 = ((ShareIntakeActivity) second).scope;
				if (scope2 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("scope");
					throw null; //fatal
				}
				store2.removeCachedJson(scope2, "outbox:".concat((String) third));
				ConversationRepository store3 = ((ShareIntakeActivity) second).store;
				if (store3 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("store");
					throw null; //fatal
				}
				LedgerScope scope3 = ((ShareIntakeActivity) second).scope;
				if (scope3 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("scope");
					throw null; //fatal
				}
				store3.removeCachedJson(scope3, "share:".concat((String) third));
				((ShareIntakeActivity) second).data.put("state", "cancelled");
				((ShareIntakeActivity) second).finish();
				return;
			}
        }
        } catch (Throwable throwable) {
            // rethrowUnchecked never returns; the throw keyword only lets the compiler treat this
            // path as ending.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

}
