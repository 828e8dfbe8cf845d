/*
 * Runs one of four deferred jobs, with kind fixed by the constructor used: applying a finished
 * automation save to AutomationActivity, sending a share to selected members, showing the
 * member-picker dialog, or checking the signed-in account before building cookie headers for
 * SharingActivity. The seven fields are slots whose meaning depends on kind, so each branch casts
 * them back to the types its constructor stored. Branches 1 and 3 hand their outcome to a UI task
 * through runOnUiThread, while branches 0 and 2 work on views directly. Checked exceptions from
 * any branch leave run unchanged through sneakyThrow.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dorvovel.mobile.AutomationActivity;
import com.dorvovel.mobile.ShareMembersActivity;
import com.dorvovel.mobile.SharingActivity;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundJob implements Runnable {
    /**
     * The constructors set only 0 to 3; 3 and any other value take the account-check branch in
     * run.
     */
    public final int kind;
    public final Object target;
    public final String recordId;
    /**
     * By kind: holder of the saved automation JSON, recipient set, member JSON list, ApiClient.
     */
    public final Object data;
    /**
     * By kind: holder of the status message, LedgerScope, selection set shared with the dialog
     * listener, LedgerScope.
     */
    public final Object extra;
    /**
     * By kind: booleanRef, the activity that gets UI callbacks, the repository, the TextView.
     */
    public final Object flag;
    /**
     * By kind: JSON whose occurrences are merged in, the dialog, the LedgerScope, the URI.
     */
    public final Object payload;

    /**
     * resultHolder is read for the saved automation and resultHolder2 for the status text, while
     * jSONObject supplies extra occurrences and its before value.
     */
    public BackgroundJob(AutomationActivity automationActivity, String str, R0.m_2 resultHolder, R0.j_2 booleanRef, R0.m_2 resultHolder2, JSONObject jSONObject) {
        this.kind = 0;
        this.target = automationActivity;
        this.recordId = str;
        this.data = resultHolder;
        this.flag = booleanRef;
        this.extra = resultHolder2;
        this.payload = jSONObject;
    }

    /**
     * The dialog is used only on the failure path, where it goes to RecordTask together with the
     * error.
     */
    public BackgroundJob(ConversationRepository conversationRepository, LedgerScope ledgerScope, AlertDialog alertDialog, ShareMembersActivity shareMembersActivity, String str, LinkedHashSet linkedHashSet) {
        this.kind = 1;
        this.target = conversationRepository;
        this.recordId = str;
        this.data = linkedHashSet;
        this.extra = ledgerScope;
        this.flag = shareMembersActivity;
        this.payload = alertDialog;
    }

    public BackgroundJob(ShareMembersActivity shareMembersActivity, ArrayList members, LinkedHashSet selected, ConversationRepository conversationRepository, String str, LedgerScope ledgerScope) {
        this.kind = 2;
        this.target = shareMembersActivity;
        this.data = members;
        this.extra = selected;
        this.flag = conversationRepository;
        this.recordId = str;
        this.payload = ledgerScope;
    }

    public BackgroundJob(SharingActivity sharingActivity, ApiClient apiClient, LedgerScope ledgerScope, TextView textView, URI uri, String str) {
        this.kind = 3;
        this.target = sharingActivity;
        this.data = apiClient;
        this.extra = ledgerScope;
        this.flag = textView;
        this.payload = uri;
        this.recordId = str;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0:
                    AutomationActivity automationActivity = (AutomationActivity) this.target;
                    // Cleared first, so the activity leaves the saving state even when the checks
                    // below discard the result.
                    automationActivity.saving = false;
                    // A result applies only while the activity is alive and still shows schedule
                    // recordId; if this job carries id "a" but the user has since selected "b",
                    // nothing further runs.
                    if (!automationActivity.isDestroyed() && !automationActivity.isFinishing() && Intrinsics.areEqual(automationActivity.selectedScheduleId, this.recordId)) {
                        JSONObject jSONObject = (JSONObject) ((R0.m_2) this.data).b;
                        // A null saved object keeps the current automation, but the status text
                        // below is still updated.
                        if (jSONObject != null) {
                            R0.j_2 booleanRef = (R0.j_2) this.flag;
                            // When booleanRef.a is false, payload occurrences are folded into the
                            // saved object; when it is true the saved object is taken as is and
                            // saved ends up false.
                            if (!booleanRef.a) {
                                ArrayList jsonArray = E0.d_2.h("occurrences", "getJSONArray(...)", jSONObject);
                                ArrayList arrayList = new ArrayList(E0.p_2.Z(jsonArray));
                                Iterator it = jsonArray.iterator();
                                while (it.hasNext()) {
                                    arrayList.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) it.next()));
                                }
                                Set set = E0.n_2.C0(arrayList);
                                JSONObject jSONObject2 = (JSONObject) this.payload;
                                ArrayList jsonArray2 = E0.d_2.h("occurrences", "getJSONArray(...)", jSONObject2);
                                ArrayList arrayList2 = new ArrayList();
                                for (Object obj : jsonArray2) {
                                    if (!set.contains(AssistantUtils.optStringOrEmpty("id", (JSONObject) obj))) {
                                        arrayList2.add(obj);
                                    }
                                }
                                // occurrences becomes a JSONArray built from the saved entries and
                                // the payload entries whose id was not already saved, and before
                                // is copied from payload; with saved ids 1 and 2 and payload ids 2
                                // and 3, only payload entry 3 is added.
                                jSONObject.put("occurrences", new JSONArray(E0.n_2.r0(jsonArray, arrayList2)));
                                jSONObject.put("before", jSONObject2.opt("before"));
                            }
                            automationActivity.automation = jSONObject;
                            automationActivity.pendingSave = null;
                            automationActivity.saved = !booleanRef.a;
                        }
                        // pendingSave is cleared whenever booleanRef.a is true, even if the saved
                        // object was null.
                        if (((R0.j_2) this.flag).a) {
                            automationActivity.pendingSave = null;
                        }
                        TextView textView = automationActivity.status;
                        // 8 is View.GONE; the status line turns VISIBLE (0) only when the message
                        // is non-null.
                        int i = 8;
                        if (textView == null) {
                            // status is a lateinit property, so reading it before it is set throws
                            // here.
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                        R0.m_2 resultHolder = (R0.m_2) this.extra;
                        textView.setText((CharSequence) resultHolder.b);
                        TextView textView2 = automationActivity.status;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                        if (resultHolder.b != null) {
                            i = 0;
                        }
                        textView2.setVisibility(i);
                        automationActivity.render();
                        return;
                    }
                    return;
                case 1:
                    ConversationRepository conversationRepository = (ConversationRepository) this.target;
                    String str = this.recordId;
                    LinkedHashSet linkedHashSet = (LinkedHashSet) this.data;
                    LedgerScope ledgerScope = (LedgerScope) this.extra;
                    AlertDialog alertDialog2 = (AlertDialog) this.payload;
                    ShareMembersActivity shareMembersActivity = (ShareMembersActivity) this.flag;
                    try {
                        // Runs before the request; an exception from it or from postJson skips the
                        // success task and is reported through the catch.
                        ShareMembersActivity.checkMembership(conversationRepository, ledgerScope);
                        ApiClient apiClient = (ApiClient) conversationRepository.target;
                        // Every run sends a fresh random operationId, with recipients taken from
                        // the selection set and the request scoped to ledgerScope.workspace.
                        apiClient.postJson("/v1/shares/" + str + "/send", ledgerScope.workspace, new JSONObject().put("operationId", UUID.randomUUID().toString()).put("recipients", new JSONArray(E0.n_2.u0(linkedHashSet))));
                        shareMembersActivity.runOnUiThread(new TaskRunner(4, shareMembersActivity));
                        return;
                    } catch (Exception e) {
                        // Any Exception goes to RecordTask on the UI thread with the dialog and
                        // the error.
                        shareMembersActivity.runOnUiThread(new RecordTask(alertDialog2, shareMembersActivity, e, 10));
                        return;
                    }
                case 2:
                    int i2 = ShareMembersActivity.defaultIndex;
                    ShareMembersActivity shareMembersActivity2 = (ShareMembersActivity) this.target;
                    // A destroyed activity cannot host a dialog, so the job ends without building
                    // one.
                    if (shareMembersActivity2.isDestroyed()) {
                        return;
                    }
                    AlertDialog.Builder title = new AlertDialog.Builder(shareMembersActivity2).setTitle("发给成员");
                    ArrayList arrayList3 = (ArrayList) this.data;
                    ArrayList arrayList4 = new ArrayList(E0.p_2.Z(arrayList3));
                    Iterator it2 = arrayList3.iterator();
                    while (it2.hasNext()) {
                        arrayList4.add(AssistantUtils.optStringOrEmpty("name", (JSONObject) it2.next()));
                    }
                    Object[] array = arrayList4.toArray(new String[0]);
                    LinkedHashSet linkedHashSet2 = (LinkedHashSet) this.extra;
                    // Null checked states start with nothing ticked. The send button gets no click
                    // listener here; the show listener below receives the repository, scope,
                    // dialog, activity, id and selection set.
                    AlertDialog create = title.setMultiChoiceItems((CharSequence[]) array, (boolean[]) null, new MemberSelectionListener(linkedHashSet2, arrayList3)).setNegativeButton("取消", new ShareDismissListener(shareMembersActivity2, 1)).setPositiveButton("发送", null).create();
                    create.setOnCancelListener(new ShareCancelListener(shareMembersActivity2, 1));
                    create.setOnShowListener(new ShareMembersDialogListener((ConversationRepository) this.flag, (LedgerScope) this.payload, create, shareMembersActivity2, this.recordId, linkedHashSet2));
                    create.show();
                    return;
                default:
                    ApiClient apiClient2 = (ApiClient) this.data;
                    LedgerScope ledgerScope2 = (LedgerScope) this.extra;
                    int i3 = SharingActivity.defaultIndex;
                    Object result;
                    try {
                        // A new repository over the same ApiClient reads the stored session, and a
                        // missing session is raised as a 401 error.
                        UserSession account = new ConversationRepository(apiClient2).loadSessionState();
                        if (account == null) {
                            throw new ApiErrorException(401, "", "请重新登录。");
                        }
                        // The account must still be the same one and still belong to the scope's workspace.
                        boolean member = false;
                        if (account.id.equals(ledgerScope2.user)) {
                            for (Object workspace : account.organizations) {
                                if (((Organization) workspace).orgId.equals(ledgerScope2.workspace)) {
                                    member = true;
                                    break;
                                }
                            }
                        }
                        if (!member) {
                            throw new IllegalArgumentException("当前账号已变化。");
                        }
                        synchronized (apiClient2.stateLock) {
                            result = apiClient2.buildCookieHeaders();
                        }
                    } catch (Throwable failure) {
                        // Every failure above, including the 401 and the account-change error,
                        // replaces result with a D0.d_2 built from it, so the UI task receives
                        // either the headers or that object.
                        result = new D0.d_2(failure);
                    }
                    SharingActivity sharingActivity = (SharingActivity) this.target;
                    TextView textView3 = (TextView) this.flag;
                    URI uri = (URI) this.payload;
                    String str2 = this.recordId;
                    // Delivered on the UI thread together with the TextView, URI and recordId.
                    sharingActivity.runOnUiThread(new BackgroundTask(sharingActivity, (Serializable) result, textView3, uri, str2));
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
