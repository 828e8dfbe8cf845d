/*
 * Submits edited text when a dialog button is pressed. The EditText's current content is wrapped
 * as a text field and handed to MainActivity.submitEdit along with the stored body, conversation
 * and key. The which argument is never checked, so every button wired to this listener submits.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class SendTextClickListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final JSONObject body;
    public final MainActivity activity;
    public final LedgerScope conversation;
    public final String key;

    public SendTextClickListener(EditText editText, JSONObject body, MainActivity mainActivity, LedgerScope conversation, String key) {
        this.input = editText;
        this.body = body;
        this.activity = mainActivity;
        this.conversation = conversation;
        this.key = key;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // JSONObject.put declares the checked JSONException, so the whole body is wrapped and any
        // failure is passed on through rethrow.
        try {
            int initMarker = MainActivity.initMarker;
            JSONObject textPayload = new JSONObject().put("text", this.input.getText().toString());
            Intrinsics.checkNotNullExpressionValue(textPayload, "put(...)");
            MainActivity.submitEdit(this.body, this.activity, this.conversation, this.key, textPayload);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
