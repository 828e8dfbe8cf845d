/*
 * Packs one deferred action into an object: kind picks a branch of call(), and target and arg are
 * the two operands that branch casts to the types it expects, so a wrong pairing fails with
 * ClassCastException only when call() runs. Kinds 0 to 28 each have their own branch, and any
 * other value runs the default branch. Most branches return NoResult.INSTANCE, while a few return
 * the value of the call they make. Kind 4 verifies an update package and posts a new task of kind
 * 5 or 6 back through the updater's handler, so verification and installation happen in two
 * separate runs of this class.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import app.dispatch.ActionRunnable;
import app.lang.NoResult;
import app.runtime.ResultHolder;
import collections.CollectionUtils2;
import collections.ListChunker;
import app.support.SendOptions;
import text.TextUtil;
import util.MathUtils;

import com.dorvovel.mobile.AutomationActivity;
import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportActivity;
import com.dorvovel.mobile.SmsVerificationActivity;
import com.dorvovel.mobile.UnderstandingActivity;

import currentAccount.AssistantStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ActionTask3 implements AssistantStore {

    /**
     * Branch selector for call(); it is fixed per instance, and values outside 0 to 28 reach the
     * default branch.
     */
    public final int kind;
    /**
     * Receiver that the branch acts on, such as an AppUpdater, a dialog or an activity; its
     * expected type depends on kind.
     */
    public final Object target;
    /**
     * Second operand, such as a JSON body, a String, a File or another AssistantStore to invoke;
     * kind 13 treats null as a separate case.
     */
    public final Object arg;

    public ActionTask3(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Builds the kind-13 task: with a JSON object it joins by the token that object holds, and
     * with null it reads the invite code typed into the dialog.
     */
    public ActionTask3(JSONObject jSONObject, InviteJoinDialog inviteJoinDialog) {
        this.kind = 13;
        this.arg = jSONObject;
        this.target = inviteJoinDialog;
    }

    /**
     * Runs the branch for kind once on the calling thread; any Throwable, checked JSONException
     * included, leaves through sneakyThrow unchanged rather than wrapped.
     */
    @Override
    public final Object call() {
        try {
            NoResult unit = NoResult.INSTANCE;
            Object obj2 = this.arg;
            Object obj3 = this.target;
            switch (this.kind) {
                case 0:
                    AccountClosure accountClosure = (AccountClosure) obj3;
                    ServiceRequestHandler serviceRequestHandler = accountClosure.apiClient;
                    // The options request is sent and its result discarded before the availability
                    // check, so it goes out even when the check then fails.
                    serviceRequestHandler.e("/v1/auth/options", null);
                    // Stops with IllegalStateException when isAvailable() is false, so no code
                    // request is sent in that case.
                    if (!accountClosure.isAvailable()) {
                        throw new IllegalStateException("Check failed.");
                    }
                    // The phone field comes from the login field of arg through
                    // AssistantUtils.optStringOrEmpty, while the purpose is a fixed value.
                    return (JSONObject) serviceRequestHandler.e("/v1/auth/codes",
                            new JSONObject().put("requestId", accountClosure.requestId).put(
                                    "phone",
                                    AssistantUtils.optStringOrEmpty("login", (JSONObject) obj2)).put(
                                    "purpose",
                                    "account_verify"));
                case 1:
                    return ((AccountClosure) obj3).closeAccount((String) obj2);
                case 2:
                    // Same availability guard as kind 0, but with a message meant for the user;
                    // only when it passes is arg invoked and its result returned as a JSONObject.
                    if (!((AccountClosure) obj3).isAvailable()) {
                        throw new IllegalStateException("\u8d26\u53f7\u5df2\u5207\u6362\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00\u8bbe\u7f6e\u3002");
                    }
                    return (JSONObject) ((Q0.a_2) obj2).b();
                case 3:
                    // Arg runs only while the dialog is not busy; otherwise the task does nothing.
                    if (!((AccountDialog) obj3).busy) {
                        ((Q0.a_2) obj2).b();
                    }
                    return unit;
                case 4:
                    AppUpdater appUpdater = (AppUpdater) obj3;
                    AppUpdateSpec appUpdateSpec = (AppUpdateSpec) obj2;
                    // Verification runs on the calling thread, and its outcome is posted through
                    // appUpdater.handler: the verified File goes in a kind-5 task and the
                    // exception in a kind-6 task.
                    try {
                        try {
                            File verifyApk = appUpdater.verifyApk(appUpdateSpec);
                            ActionTask3 action = new ActionTask3(appUpdater, 5, verifyApk);
                            appUpdater.handler.post(new ActionRunnable(appUpdater, 3, action));
                        } catch (Exception e) {
                            ActionTask3 action2 = new ActionTask3(appUpdater, 6, e);
                            appUpdater.handler.post(new ActionRunnable(appUpdater, 3, action2));
                        }
                    } finally {
                        // The flag is cleared whether verification succeeded, failed or threw.
                        appUpdater.handler.post(new ClearFlagRunnable(appUpdater, 0));
                    }
                    return unit;
                case 5:
                    AppUpdater appUpdater2 = (AppUpdater) obj3;
                    File file = (File) obj2;
                    // Only a true result from the repository lets the install continue; false
                    // shows a toast and leaves the file in place.
                    if (!((Boolean) appUpdater2.repository.b()).booleanValue()) {
                        appUpdater2.showToast("\u5f53\u524d\u5185\u5bb9\u5c1a\u672a\u4fdd\u5b58\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u66f4\u65b0\u3002");
                    } else {
                        Context context = appUpdater2.context;
                        // Without permission to request package installs, a dialog is shown and
                        // kept in appUpdater2.dialog, its positive button uses
                        // UpdateDialogClickListener kind 1, and nothing is installed on this run.
                        if (!context.getPackageManager().canRequestPackageInstalls()) {
                            Activity activity = appUpdater2.activity;
                            appUpdater2.dialog = new AlertDialog.Builder(
                                    activity).setTitle("\u5141\u8bb8\u793a\u4f8b\u8bb0\u8d26\u5b89\u88c5\u66f4\u65b0").setMessage(
                                    "\u8bf7\u5728\u63a5\u4e0b\u6765\u7684\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u5141\u8bb8\u6b64\u6765\u6e90\u5b89\u88c5\u5e94\u7528\uff0c\u8fd4\u56de\u540e\u7ee7\u7eed\u66f4\u65b0\u3002").setPositiveButton(
                                    "\u524d\u5f80\u8bbe\u7f6e",
                                    new UpdateDialogClickListener(appUpdater2, 1)).setNegativeButton(
                                    "\u7a0d\u540e", null).show();
                        } else {
                            Uri parse = Uri.parse(
                                    "content://" + context.getPackageName() + ".updates/" + file.getName());
                            try {
                                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the
                                // installer read the content URI.
                                Intent intent = new Intent(
                                        "android.intent.action.VIEW").setDataAndType(parse,
                                        "application/vnd.android.package-archive").addFlags(1);
                                appUpdater2.activity.startActivity(intent);
                            } catch (Exception unused) {
                                appUpdater2.showToast("\u65e0\u6cd5\u6253\u5f00\u7cfb\u7edf\u5b89\u88c5\u7a0b\u5e8f\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
                            }
                        }
                    }
                    return unit;
                case 6:
                    AppUpdater appUpdater3 = (AppUpdater) obj3;
                    // Clears the download state first, then shows the exception message, or a
                    // fixed fallback text when the message is null.
                    appUpdater3.clearDownloadState();
                    String message = ((Exception) obj2).getMessage();
                    if (message == null) {
                        message = "\u5b89\u88c5\u5305\u6821\u9a8c\u672a\u901a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d\u3002";
                    }
                    appUpdater3.showToast(message);
                    return unit;
                case 7:
                    AutomationActivity automationActivity = (AutomationActivity) obj3;
                    // Arg runs only when the activity is neither loading nor saving.
                    if (!automationActivity.loading && !automationActivity.saving) {
                        ((Q0.a_2) obj2).b();
                    }
                    return unit;
                case 8:
                    ShareSheet shareSheet = (ShareSheet) obj3;
                    // Posts arg as the preview body for the sheet's workspace and returns whatever
                    // postJson returns.
                    return ((ApiClient) shareSheet.api.target).postJson("/v1/shares/preview",
                            shareSheet.scope.workspace,
                            (JSONObject) obj2);
                case 9:
                    ((ProjectManager) obj3).createProject((JSONObject) obj2);
                    return unit;
                case 10:
                    ((ProjectManager) obj3).pinnedSection.f((String) obj2);
                    return unit;
                case 11:
                    ((ConversationDrawer) obj3).close(false);
                    ((MainActivityAction) obj2).b();
                    return unit;
                case 12:
                    String str = ((Organization) obj3).orgId;
                    SettingsDialog settingsDialog = (SettingsDialog) obj2;
                    // Nothing happens when the org id equals the current user id. loaded is set
                    // before invoke, so this runs at most once per dialog, even when
                    // connectComputerAction is null.
                    if (!str.equals(settingsDialog.currentUserId) && !settingsDialog.loaded) {
                        settingsDialog.loaded = true;
                        VoiceAudioAction voiceAudioAction = settingsDialog.connectComputerAction;
                        if (voiceAudioAction != null) {
                            voiceAudioAction.e(str, new TextInputHandler(settingsDialog, 1));
                        }
                    }
                    return unit;
                case 13:
                    JSONObject jSONObject = (JSONObject) obj2;
                    InviteJoinDialog inviteJoinDialog = (InviteJoinDialog) obj3;
                    // A non-null arg joins directly by token, while null means the code is taken
                    // from the text field.
                    if (jSONObject != null) {
                        String optStringOrEmpty = AssistantUtils.optStringOrEmpty(
                                "token",
                                jSONObject);
                        // A token that is not exactly 64 lowercase hex characters makes the task
                        // return quietly and leaves the dialog untouched.
                        Pattern compile = Pattern.compile("[a-f0-9]{64}");
                        if (!compile.matcher(optStringOrEmpty).matches()) {
                            return unit;
                        }
                        // Busy is set and the status is cleared and rendered before the join
                        // request is sent; the request's outcome goes to SendOptions kind 4.
                        inviteJoinDialog.busy = true;
                        inviteJoinDialog.statusText = "";
                        inviteJoinDialog.render();
                        inviteJoinDialog.joinApi.e(optStringOrEmpty,
                                new SendOptions(4, inviteJoinDialog));
                    } else {
                        EditText editText = inviteJoinDialog.codeInput;
                        // Parses the typed text against the service URI; a null result means it
                        // could not be read as an invitation, and a status message is rendered
                        // instead of submitting.
                        InvitationReference parseInviteInput = ApiRequests.parseInviteInput(
                                editText.getText().toString(),
                                ApiRequests.getServiceUri());
                        if (parseInviteInput == null) {
                            inviteJoinDialog.statusText = "\u8bf7\u8f93\u5165\u5b8c\u6574\u7684 5 \u4f4d\u9080\u8bf7\u7801\u3002";
                            inviteJoinDialog.render();
                        } else {
                            inviteJoinDialog.submitInvite(parseInviteInput);
                        }
                    }
                    return unit;
                // Records consent with apply(), which writes to disk asynchronously, then starts
                // phone auth at once without waiting for the write.
                case 14:
                    ((SharedPreferences) obj3).edit().putBoolean("carrier-consent-20261031",
                            true).apply();
                    ((PhoneLoginView) obj2).startPhoneAuth();
                    return unit;
                case 15:
                    PhoneLoginView phoneLoginView = (PhoneLoginView) obj3;
                    // The caret position is saved, then restored after the swap and clamped to the
                    // text length; for example, caret 8 in a 6-character field becomes 6.
                    int selectionStart = phoneLoginView.passwordInput.getSelectionStart();
                    EditText editText2 = phoneLoginView.passwordInput;
                    // true while the password is masked; the toggle then reveals it
                    boolean z = editText2.getTransformationMethod() != null;
                    editText2.setTransformationMethod(
                            z ? null : PasswordTransformationMethod.getInstance());
                    editText2.setSelection(MathUtils.clamp(selectionStart, 0, editText2.length()));
                    // ResultHolder.element holds the toggle view, and its content description is
                    // switched to match the new state.
                    Object obj4 = ((ResultHolder) obj2).element;
                    ((View) obj4).setContentDescription(z ? "\u9690\u85cf\u5bc6\u7801" : "\u663e\u793a\u5bc6\u7801");
                    return unit;
                // Dismisses first, then runs arg, so an exception from arg leaves the dialog
                // already dismissed.
                case 16:
                    ((Dialog) obj3).dismiss();
                    ((AssistantStore) obj2).call();
                    return unit;
                case 17:
                    PhoneLoginView phoneLoginView2 = (PhoneLoginView) obj3;
                    // Agreed is set and the form rebuilt before arg runs, so arg sees the agreed
                    // state.
                    phoneLoginView2.agreed = true;
                    phoneLoginView2.rebuildForm();
                    ((AssistantStore) obj2).call();
                    return unit;
                case 18:
                    PhoneLoginView phoneLoginView3 = (PhoneLoginView) obj3;
                    // The options response is discarded; only the carrier login response is
                    // returned, sent with the access token from arg and termsAccepted set to true.
                    ApiRequests.postJsonDefault((ApiClient) phoneLoginView3.api.target,
                            "/v1/auth/options",
                            null,
                            null,
                            6);
                    return ApiRequests.postJsonDefault((ApiClient) phoneLoginView3.api.target,
                            "/v1/auth/carrier",
                            new JSONObject().put("accessToken",
                                    (String) obj2).put("termsAccepted", true),
                            null,
                            4);
                // Saves the draft before creating a project with a null body.
                case 19:
                    ((MainActivity) obj3).saveDraft(true);
                    ((ProjectManager) obj2).createProject(null);
                    return unit;
                case 20:
                    MainActivity mainActivity = (MainActivity) obj3;
                    // Hands a ChatActions task to a worker through runOnWorker, together with
                    // MainActivityCallbacks kind 3 and a SendOptions wrapping the ResultHolder
                    // from arg.
                    ChatActions chatActions = new ChatActions(mainActivity, 13);
                    MainActivity.runOnWorker(8,
                            chatActions,
                            new MainActivityCallbacks(mainActivity, 3),
                            new SendOptions(6, (ResultHolder) obj2),
                            mainActivity);
                    return unit;
                // Dismisses the settings dialog and clears the banner state before signing out.
                case 21:
                    ((SettingsDialog) obj3).dismiss();
                    MainActivity mainActivity2 = (MainActivity) obj2;
                    mainActivity2.bannerState = null;
                    mainActivity2.signOut(true);
                    return unit;
                case 22:
                    MainActivity mainActivity3 = (MainActivity) obj3;
                    LedgerScope ledgerScope = mainActivity3.currentWorkspace;
                    // Without a current workspace nothing happens; otherwise the draft is saved
                    // and the report screen is started under request code 43, with the user, the
                    // workspace and the entry's JSON text.
                    if (ledgerScope != null) {
                        mainActivity3.saveDraft(true);
                        mainActivity3.prepareForReport();
                        mainActivity3.startActivityForResult(
                                new Intent(mainActivity3, ReportActivity.class).putExtra(
                                        "user",
                                        ledgerScope.user).putExtra("workspace",
                                        ledgerScope.workspace).putExtra("entry",
                                        ((ReportEntry) obj2).toJson().toString()),
                                43);
                    }
                    return unit;
                case 23:
                    ShareSettingsDialog shareSettingsDialog = (ShareSettingsDialog) obj3;
                    // Scope changes are ignored while saving; otherwise the sharing JSON gets the
                    // new scope and the dialog re-renders.
                    if (!shareSettingsDialog.saving) {
                        shareSettingsDialog.sharing.put("scope", (String) obj2);
                        shareSettingsDialog.render(null);
                    }
                    return unit;
                case 24:
                    ChatClient teamMembersDialog = (ChatClient) obj3;
                    // Checks run in order: the phone must be non-empty, then a team name is needed
                    // unless this is a service invite or the name is already confirmed; an
                    // unconfirmed name is PATCHed first instead of sending the invite.
                    if (TextUtil.isEmpty(teamMembersDialog.phone)) {
                        teamMembersDialog.showError("请填写手机号。");
                        ((EditText) obj2).requestFocus();
                    } else {
                        boolean z2 = teamMembersDialog.serviceInvite;
                        JSONObject jSONObject2 = teamMembersDialog.data;
                        if (z2 || jSONObject2.optBoolean("nameConfirmed") || !TextUtil.isEmpty(
                                teamMembersDialog.teamName)) {
                            if (teamMembersDialog.serviceInvite || jSONObject2.optBoolean(
                                    "nameConfirmed")) {
                                teamMembersDialog.submitInvite();
                            } else {
                                // getInt throws JSONException when organizationRevision is
                                // missing, and call() rethrows it.
                                teamMembersDialog.submitRequest("PATCH",
                                        "/team",
                                        new JSONObject().put("name",
                                                TextUtil.normalize(teamMembersDialog.teamName).toString()).put(
                                                "revision",
                                                jSONObject2.getInt("organizationRevision")),
                                        new ApiResponseHandler(teamMembersDialog, 5));
                            }
                        } else {
                            teamMembersDialog.showError("请填写团队名称。");
                        }
                    }
                    return unit;
                case 25:
                    // Arg runs only while the client is not submitting.
                    if (!((ChatClient) obj3).submitting) {
                        ((AssistantStore) obj2).call();
                    }
                    return unit;
                case 26:
                    ArrayList arrayList = (ArrayList) obj2;
                    // Each file becomes a content URI under the app's share-images authority,
                    // keyed by file name; for example, files a.png and b.png give two URIs in the
                    // same order.
                    ArrayList arrayList2 = new ArrayList(CollectionUtils2.sizeOrDefault(arrayList));
                    Activity activity2 = (Activity) obj3;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        arrayList2.add(Uri.parse(
                                "content://" + activity2.getPackageName() + ".share-images/" + ((File) it.next()).getName()));
                    }
                    ArrayList<Uri> list = new ArrayList<Uri>(arrayList2);
                    // A single image uses ACTION_SEND with one stream extra; otherwise
                    // ACTION_SEND_MULTIPLE carries the whole list.
                    String str2 = list.size() == 1 ? "android.intent.action.SEND" : "android.intent.action.SEND_MULTIPLE";
                    Intent addFlags = new Intent(str2).setType("image/png").addFlags(1);
                    if (list.size() == 1) {
                        addFlags.putExtra("android.intent.extra.STREAM", (Parcelable) list.get(0));
                    } else {
                        addFlags.putParcelableArrayListExtra("android.intent.extra.STREAM", list);
                    }
                    // The URIs are also placed in ClipData so that the read-grant flag applies to
                    // them; the first URI seeds it, and then each URI from
                    // ListChunker.toList(list) is added.
                    ClipData newUri = ClipData.newUri(activity2.getContentResolver(),
                            "\u5206\u4eab\u56fe\u7247",
                            list.get(0));
                    for (Uri uri : (List<Uri>) ListChunker.toList(list)) {
                        newUri.addItem(new ClipData.Item(uri));
                    }
                    addFlags.setClipData(newUri);
                    activity2.startActivity(Intent.createChooser(addFlags, "\u5206\u4eab\u56fe\u7247"));
                    return unit;
                case 27:
                    ((SmsVerificationActivity) obj3).openSmsBinding((String) obj2);
                    return unit;
                case 28:
                    ((AlertDialog) obj3).dismiss();
                    ((AssistantStore) obj2).call();
                    return unit;
                // Every kind not matched above, negatives and values above 28 included, casts
                // target to UnderstandingActivity and fetches with the String arg.
                default:
                    ((UnderstandingActivity) obj3).fetchMemory((String) obj2);
                    return unit;
            }
        } catch (Throwable th) {
            // sneakyThrow always throws, and writing throw here lets the method end without a
            // return statement.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown
        // unchanged.
        throw (T) thrown;
    }
}
