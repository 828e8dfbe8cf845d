/*
 * Routes one callback, f, to one of twelve behaviours chosen by kind: kinds 0 to 10 have their own
 * branches, and 11 or any other value takes the default. In each branch, target is the object
 * acted on, extra is a value captured when the handler was built, and value is whatever the caller
 * delivers. The branches drive an account-closure SMS code dialog and keep a zoom SeekBar in step
 * with a zoom value. They also move a phone login view to its code step, react to upload and
 * avatar-save outcomes in MainActivity, delete or pick materials in MaterialPickerDialog, rewrite
 * Markdown lines while tracking code fences, and merge an SMS number check into local state. Each
 * branch casts target, extra and value to the types it expects, so a kind paired with the wrong
 * objects fails with ClassCastException.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.SmsVerificationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/** Callback that runs one of several actions, selected by {@code kind}. */
public final class ActionHandler implements functions.Callback {
    /**
     * Selects the branch of f; the 11 set by the second constructor has no case of its own and
     * runs the SMS check merge in the default branch.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on, cast inside f to AccountClosure, PhoneLoginView,
     * MainActivity, MaterialPickerDialog, SmsVerificationActivity or an R0 type, depending on
     * kind.
     */
    public final Object target;
    /**
     * Second value captured at construction, such as request JSON, a callback, a SeekBar, a
     * selection list or fence state; its type also depends on kind.
     */
    public final Object extra;

    public ActionHandler(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Builds the SMS check merge handler, which writes this check into the server state later
     * passed to f.
     */
    public ActionHandler(JSONObject check, SmsVerificationActivity activity) {
        this.kind = 11;
        this.extra = check;
        this.target = activity;
    }

    @Override
    public final Object f(Object value) {
        try {
            // Used only by the default branch, where it holds the group matching the check's
            // receiver number and stays null when none matches.
            Object match = null;
            Object extra = this.extra;
            Object target = this.target;
            switch (this.kind) {
                case 0:
                    // Handles the reply to a closure code request; its challengeId must parse as a
                    // UUID before the user is asked for the code.
                    JSONObject response = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(response, "value");
                    String challengeId = AssistantUtils.optStringOrEmpty("challengeId", response);
                    Object parsed;
                    // An empty or malformed challengeId makes UUID.fromString throw, and the catch
                    // turns that into a D0.d_2 value, which is what the failure test below looks
                    // for.
                    try {
                        parsed = UUID.fromString(challengeId);
                    } catch (Throwable e) {
                        parsed = new D0.d_2(e);
                    }
                    boolean failed = parsed instanceof D0.d_2;
                    AccountClosure accountClosure = (AccountClosure) target;
                    Context context = accountClosure.context;
                    if (failed) {
                        // On failure only this alert appears and no code dialog opens.
                        new AlertDialog.Builder(context).setMessage("验证码发送回执未确认，请稍后重试。").setPositiveButton("知道了", null).show();
                    } else {
                        String login = AssistantUtils.optStringOrEmpty("login", (JSONObject) extra);
                        // The code dialog is built only when isAvailable() is true; otherwise the
                        // reply is ignored.
                        if (accountClosure.isAvailable()) {
                            EditText editText = new EditText(context);
                            editText.setHint("6 位验证码");
                            // Input type 2 is the numeric class, so the keyboard offers digits for
                            // the code.
                            editText.setInputType(2);
                            editText.setSingleLine(true);
                            editText.setSaveEnabled(false);
                            accountClosure.design.styleView(editText, "settingsRow", false);
                            AlertDialog dialog = accountClosure.buildDialog("验证手机号", "请输入登录手机号收到的验证码，确认申请注销账号。").setView(editText).setPositiveButton("确认申请注销", null).create();
                            // The positive button was given a null listener, so the only handler
                            // wired here is this DialogShowListener, set before show() and handed
                            // the dialog, the input, the login and the challengeId.
                            dialog.setOnShowListener(new DialogShowListener(dialog, editText, accountClosure, login, challengeId, 0));
                            dialog.show();
                        }
                    }
                    return D0.i_2.a;
                case 1:
                    JSONObject result = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(result, "value");
                    AccountClosure closure = (AccountClosure) target;
                    // confirmRequested is cleared before the availability check, so it resets even
                    // when the result is not forwarded.
                    closure.confirmRequested = false;
                    if (closure.isAvailable()) {
                        ((Q0.l_2) extra).f(result);
                    }
                    return D0.i_2.a;
                case 2:
                    // Mirrors a zoom value onto the SeekBar as (zoom - 1) * 100, so zoom 1.5 gives
                    // 50. The guard's a field is true only while setProgress runs, and
                    // ZoomSeekListener skips setZoom while it is set.
                    float zoom = (Float) value;
                    R0.j_2 guard = (R0.j_2) target;
                    guard.a = true;
                    ((SeekBar) extra).setProgress(C0.a_2.J((zoom - 1) * 100));
                    guard.a = false;
                    return D0.i_2.a;
                case 3:
                    // After a challenge is issued, records which phone and purpose it belongs to
                    // and moves the view to its code step.
                    JSONObject challenge = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(challenge, "value");
                    String newChallengeId = AssistantUtils.optStringOrEmpty("challengeId", challenge);
                    PhoneLoginView phoneLoginView = (PhoneLoginView) target;
                    phoneLoginView.challengeId = newChallengeId;
                    phoneLoginView.verifiedPhone = (String) extra;
                    phoneLoginView.verifiedPurpose = phoneLoginView.purpose;
                    phoneLoginView.pendingRequest = null;
                    // retryAfter is multiplied by 1000 into an absolute deadline, with a default
                    // of 60. For example, retryAfter 30 at time T gives T + 30000.
                    phoneLoginView.resendDeadline = System.currentTimeMillis() + (challenge.optLong("retryAfter", 60L) * 1000);
                    // Both the visible input and enteredCode are cleared before setStep, so the
                    // code step starts empty.
                    phoneLoginView.codeInput.getText().clear();
                    phoneLoginView.enteredCode = "";
                    phoneLoginView.setStep("code");
                    return D0.i_2.a;
                case 4:
                    JSONObject loginResult = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(loginResult, "value");
                    PhoneLoginView loginView = (PhoneLoginView) target;
                    // loading is cleared before the result callback runs and refreshEnabled is
                    // called last, so both see loading as false.
                    loginView.loading = false;
                    ((Q0.l_2) extra).f(loginResult);
                    loginView.refreshEnabled();
                    return D0.i_2.a;
                case 5:
                    Exception uploadError = (Exception) value;
                    int i = MainActivity.INITIAL_STATE;
                    Intrinsics.checkNotNullParameter(uploadError, "it");
                    ((MainActivity) target).selectedAttachments.removeAll(E0.n_2.C0((ArrayList) extra));
                    return D0.i_2.a;
                case 6:
                    Q0.l_2 done = (Q0.l_2) value;
                    int i2 = MainActivity.INITIAL_STATE;
                    Intrinsics.checkNotNullParameter(done, "done");
                    MainActivity mainActivity = (MainActivity) target;
                    // The callback and the session id are stored on the activity before the picker
                    // is launched.
                    mainActivity.dataSource = done;
                    mainActivity.accountId = ((UserSession) extra).id;
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.setType("image/*");
                    intent.addCategory("android.intent.category.OPENABLE");
                    // The system picker is limited to openable image documents; its result returns
                    // to the activity's onActivityResult with request code 61.
                    mainActivity.startActivityForResult(intent, 61);
                    return D0.i_2.a;
                case 7:
                    Exception error = (Exception) value;
                    int i3 = MainActivity.INITIAL_STATE;
                    Intrinsics.checkNotNullParameter(error, "error");
                    MainActivity activity = (MainActivity) target;
                    // Each save error bumps retryCount and reports a message to the
                    // AvatarCropAction in extra, using a fixed retry prompt when the exception
                    // message is null.
                    activity.retryCount++;
                    String message = error.getMessage();
                    String text = message;
                    if (message == null) {
                        text = "暂未保存，请重试";
                    }
                    ((AvatarCropAction) extra).f(text);
                    // Only an ApiErrorException with HTTP status 401 (Unauthorized) also goes to
                    // handleError; other errors are only reported.
                    if ((error instanceof ApiErrorException) && ((ApiErrorException) error).statusCode == 401) {
                        activity.handleError(error);
                    }
                    return D0.i_2.a;
                case 8:
                    // value is only null-checked; the ids sent come from the selection list in
                    // extra.
                    Intrinsics.checkNotNullParameter((List) value, "it");
                    MaterialPickerDialog pickerDialog = (MaterialPickerDialog) target;
                    Q0.q_2 api = pickerDialog.api;
                    // A new random requestId is made on every call, so repeating the action sends
                    // a distinct request.
                    JSONObject request = new JSONObject().put("requestId", UUID.randomUUID().toString());
                    List selected = (List) extra;
                    ArrayList ids = new ArrayList(E0.p_2.Z(selected));
                    for (JSONObject item : (Iterable<JSONObject>) selected) {
                        ids.add(AssistantUtils.optStringOrEmpty("id", item));
                    }
                    // The reply is handled by an ActionCallback of kind 3 that holds the same
                    // dialog and selection.
                    api.a("/v1/storage/deletions", request.put("ids", new JSONArray(ids)), new ActionCallback(pickerDialog, 3, selected));
                    return D0.i_2.a;
                case 9:
                    Intrinsics.checkNotNullParameter((List) value, "it");
                    MaterialPickerDialog picker = (MaterialPickerDialog) target;
                    Q0.p_2 onChanged = picker.onChanged;
                    // The id and name are reported only when a listener is set, but the dialog is
                    // dismissed in both cases.
                    if (onChanged != null) {
                        JSONObject material = (JSONObject) extra;
                        onChanged.e(AssistantUtils.optStringOrEmpty("id", material), AssistantUtils.optStringOrEmpty("name", material));
                    }
                    picker.dismiss();
                    return D0.i_2.a;
                case 10:
                    // Tracks fenced code blocks; outside of them a leading bullet becomes a Markdown dash.
                    String line = (String) value;
                    Intrinsics.checkNotNullParameter(line, "line");
                    // Matches up to three spaces of indent followed by a run of at least three
                    // backticks or tildes.
                    Pattern fencePattern = Pattern.compile("^ {0,3}(`{3,}|~{3,})");
                    Intrinsics.checkNotNullExpressionValue(fencePattern, "compile(...)");
                    Y0.g_2 found = C0.a_2.a(fencePattern.matcher(line), 0, line);
                    String fence;
                    if (found != null) {
                        // fence is read from index 1 of the match result, the pattern's group
                        // holding the backtick or tilde run; it stays null on non-fence lines.
                        fence = (String) ((Y0.e_2) found.a()).get(1);
                    } else {
                        fence = null;
                    }
                    // openFence.b holds the opening fence character while a block is open and null
                    // otherwise, and fenceLength.a holds the opener's length. Both live in target
                    // and extra, so they persist across calls for consecutive lines.
                    R0.m_2 openFence = (R0.m_2) target;
                    if (fence != null) {
                        Object current = openFence.b;
                        R0.l_2 fenceLength = (R0.l_2) extra;
                        if (current == null) {
                            openFence.b = Character.valueOf(fence.charAt(0));
                            fenceLength.a = fence.length();
                        } else {
                            char charAt = fence.charAt(0);
                            Character ch = (Character) openFence.b;
                            // A block closes only with the same character and at least the
                            // opener's length. After a four-backtick opener, three backticks or
                            // four tildes leave it open, while five backticks close it; a
                            // non-closing fence line changes nothing.
                            if (ch != null && charAt == ch.charValue() && fence.length() >= fenceLength.a) {
                                openFence.b = null;
                            }
                        }
                    } else if (openFence.b == null) {
                        Pattern bulletPattern = Pattern.compile("^( {0,3})\u2022(?=\\s)");
                        Intrinsics.checkNotNullExpressionValue(bulletPattern, "compile(...)");
                        // $1 keeps the indent and the lookahead needs whitespace after the bullet,
                        // so "  • item" becomes "  - item" while "•item" is left alone.
                        line = bulletPattern.matcher(line).replaceAll("$1-");
                        Intrinsics.checkNotNullExpressionValue(line, "replaceAll(...)");
                    }
                    return line;
                default:
                    // Merges the check in extra into the server object of the local state; when
                    // local has no server object, nothing changes.
                    JSONObject local = (JSONObject) value;
                    int i4 = SmsVerificationActivity.INITIAL_STATE;
                    Intrinsics.checkNotNullParameter(local, "local");
                    JSONObject server = local.optJSONObject("server");
                    if (server != null) {
                        JSONObject check = (JSONObject) extra;
                        server.put("check", check);
                        ((SmsVerificationActivity) target).getClass();
                        ArrayList numberGroups = SmsVerificationActivity.buildNumberGroups(server);
                        // Other checks are cancelled only when the new check is active. The group
                        // checks are edited in place, so the edits reach the list written back
                        // below.
                        if (AssistantUtils.optStringOrEmpty("state", check).equals("active")) {
                            int size = numberGroups.size();
                            int index = 0;
                            while (index < size) {
                                JSONObject groupCheck = ((JSONObject) numberGroups.get(index)).optJSONObject("check");
                                index++;
                                // Any other active check is superseded by the new one.
                                JSONObject superseded = (groupCheck == null || AssistantUtils.optStringOrEmpty("id", groupCheck).equals(AssistantUtils.optStringOrEmpty("id", check)) || !AssistantUtils.optStringOrEmpty("state", groupCheck).equals("active")) ? null : groupCheck;
                                if (superseded != null) {
                                    superseded.put("state", "cancelled");
                                }
                            }
                        }
                        int groupCount = numberGroups.size();
                        // Only the first group whose number equals the check's receiver_number
                        // receives the check; with no such group, no group is updated.
                        for (int position = 0; position < groupCount; position++) {
                            JSONObject group = (JSONObject) numberGroups.get(position);
                            if (AssistantUtils.optStringOrEmpty("number", group).equals(AssistantUtils.optStringOrEmpty("receiver_number", check))) {
                                match = group;
                                break;
                            }
                        }
                        JSONObject receiver = (JSONObject) match;
                        if (receiver != null) {
                            receiver.put("check", check);
                        }
                        // number_checks is replaced with the rebuilt list, so both the
                        // cancellations and the attached check land in server.
                        server.put("number_checks", new JSONArray(numberGroups));
                    }
                    return D0.i_2.a;
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw only gives the catch block an ending Java accepts
            // without a return.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through f unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
