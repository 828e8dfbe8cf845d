/*
 * Runs one of the assistant settings dialog's button actions, chosen by the code given at
 * construction, and returns the unit value. While the dialog's saving flag is set, every action
 * does nothing. Code 1 validates the nickname, builds a JSON profile payload and starts a
 * background save through the main activity, reusing the request id when the same payload is sent
 * again. Code 3 restores the defaults, code 0 passes an AvatarCropAction built with code 1 to the
 * dialog's sink, and code 2 or any other code cancels the dialog. Checked JSON exceptions escape
 * unchanged through rethrow.
 */
package app.ui;

import android.util.Base64;
import android.view.inputmethod.BaseInputConnection;

import com.dorvovel.mobile.MainActivity;

import lang.UnitValue;

import java.util.UUID;

import org.json.JSONObject;
import app.runtime.ResultHolder;
import app.check.Intrinsics;

public final class ProfileSaveTask implements currentAccount.AssistantStore {
    public final int action;
    public final AssistantSettingsDialog dialog;

    public ProfileSaveTask(AssistantSettingsDialog assistantSettingsDialog, int i) {
        this.action = i;
        this.dialog = assistantSettingsDialog;
    }

    @Override
    public final Object execute() {
        try {
            UnitValue unit = UnitValue.INSTANCE;
            AssistantSettingsDialog assistantSettingsDialog = this.dialog;
            switch (this.action) {
                case 0:
                    if (!assistantSettingsDialog.saving) {
                        AvatarCropAction avatarCropAction = new AvatarCropAction(assistantSettingsDialog, 1);
                        assistantSettingsDialog.sink.f(avatarCropAction);
                    }
                    return unit;
                case 1:
                    // Returns early while an input method still has a composing span in the name
                    // field, so a half-entered character is never validated or saved.
                    if (assistantSettingsDialog.saving || BaseInputConnection.getComposingSpanStart(assistantSettingsDialog.nameInput.getText()) >= 0) {
                        return unit;
                    }
                    String trim = text.TextUtil.trim(assistantSettingsDialog.nameInput.getText().toString()).toString();
                    // The trimmed name must be non-empty, and countGraphemes must not exceed 16.
                    // For example, an all-space name or a 17-grapheme name shows the error and
                    // sends nothing.
                    if (trim.length() == 0 || assistantSettingsDialog.countGraphemes() > 16) {
                        assistantSettingsDialog.nameError.setText("昵称请使用 1\u201316 个字符");
                        assistantSettingsDialog.nameError.setVisibility(0);
                    } else {
                        // saving is set before the request starts, so a second save press and
                        // every other action are ignored while this save is in flight.
                        assistantSettingsDialog.saving = true;
                        assistantSettingsDialog.nameError.setVisibility(8);
                        assistantSettingsDialog.refreshViews();
                        final String str = assistantSettingsDialog.avatarKey;
                        final String str2 = assistantSettingsDialog.voiceId;
                        AssistantIdentity assistantVoiceCatalog = new AssistantIdentity(trim, str, assistantSettingsDialog.defaultAvatarKey, str2, assistantSettingsDialog.voices);
                        // Image bytes are sent only for the "custom" avatar; preset avatars travel
                        // by their key alone.
                        final byte[] bArr = Intrinsics.Checks.areEqual(assistantSettingsDialog.avatarKey, "custom") ? assistantSettingsDialog.avatarBytes : null;
                        final boolean isChecked = assistantSettingsDialog.openingSwitch.isChecked();
                        final boolean isChecked2 = assistantSettingsDialog.topicsSwitch.isChecked();
                        AvatarCropAction onSaved = new AvatarCropAction(assistantSettingsDialog, 2);
                        DismissCallback dismissCallback = assistantSettingsDialog.dismissCallback;
                        int i = MainActivity.INITIAL_STATE;
                        MainActivity mainActivity = dismissCallback.activity;
                        mainActivity.retryCount++;
                        JSONObject put = new JSONObject().put("displayName", trim).put("avatarId", str).put("greetingsEnabled", isChecked).put("topicsEnabled", isChecked2);
                        if (str2 != null) {
                            put.put("voiceId", str2);
                        }
                        if (bArr != null) {
                            // Flag 2 is Base64.NO_WRAP, so the data URL contains no line breaks.
                            put.put("avatarImage", "data:image/png;base64," + Base64.encodeToString(bArr, 2));
                        }
                        String jSONObject = put.toString();
                        Intrinsics.Checks.checkNotNullExpressionValue("toString(...)", jSONObject);
                        ResultHolder resultHolder = dismissCallback.payloadRef;
                        boolean areEqual = jSONObject.equals(resultHolder.value);
                        ResultHolder resultHolder2 = dismissCallback.requestIdRef;
                        // A changed payload gets a fresh request id; a resend of the same payload keeps it
                        if (!areEqual) {
                            resultHolder.value = jSONObject;
                            resultHolder2.value = UUID.randomUUID().toString();
                        }
                        // requestId is added only after the comparison, so the stored payload
                        // never includes it and a retried identical save compares equal to it.
                        put.put("requestId", resultHolder2.value);
                        ActionTask4 actionTask = new ActionTask4(mainActivity, dismissCallback.session, put, assistantVoiceCatalog, 4);
                        Completer completer = new Completer(mainActivity, dismissCallback.scope, dismissCallback.session, resultHolder, resultHolder2, onSaved);
                        // The payload holder, the request-id holder and onSaved go to Completer,
                        // and onSaved is also given to the ActionHandler built with code 7.
                        MainActivity.runOnWorker(8, actionTask, completer, new ActionHandler(mainActivity, 7, onSaved), mainActivity);
                    }
                    return unit;
                case 2:
                    if (!assistantSettingsDialog.saving) {
                        assistantSettingsDialog.cancel();
                    }
                    return unit;
                case 3:
                    if (!assistantSettingsDialog.saving) {
                        // Restores the defaults: the "logo" avatar, the default name, both
                        // switches on and no custom image. A voice is picked only when the voice
                        // list is non-empty.
                        assistantSettingsDialog.avatarKey = "logo";
                        assistantSettingsDialog.voiceId = assistantSettingsDialog.voices.isEmpty() ? null : "lingxin";
                        assistantSettingsDialog.avatarBytes = null;
                        assistantSettingsDialog.avatarBitmap = null;
                        assistantSettingsDialog.nameInput.setText("财精灵");
                        assistantSettingsDialog.openingSwitch.setChecked(true);
                        assistantSettingsDialog.topicsSwitch.setChecked(true);
                        assistantSettingsDialog.nameError.setVisibility(8);
                        assistantSettingsDialog.refreshViews();
                    }
                    return unit;
                default:
                    if (!assistantSettingsDialog.saving) {
                        assistantSettingsDialog.cancel();
                    }
                    return unit;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
