/*
 * Continues asynchronous work by kind. Three untyped slots hold the context captured at creation,
 * and apply receives the finished value: a JSON reply, bitmap, index, session, error or event
 * cache. The kinds record a sent verification challenge, show a loaded image inline or in a zoom
 * dialog, label chart points, and cache drawer navigation. Others open a notification link, handle
 * a failed feedback submit, count received attachments, and read or mark the sync state of cached
 * events. Each branch casts the slots to its own types, and any throwable is rethrown unchanged.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ZoomAttachmentImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.Done;
import functions.Callback;
import app.runtime.BooleanHolder;
import app.check.Intrinsics.Checks;
import app.runtime.ObjectHolder;
import app.text.TextJoin;

public final class TaskContinuation implements Callback {
    public final int which;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskContinuation(Object first, Object second, Object third, int which) {
        this.which = which;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object apply(Object value) {
        try {
            switch (this.which) {
                case 0: {
                    JSONObject it = (JSONObject) value;
                    Checks.checkParameter("it", it);
                    AccountDialog challenge = (AccountDialog) this.first;
                    // The cooldown ends retryAfter seconds from now, or 60 when absent: retryAfter
                    // 30 sets the expiry to now plus 30000 ms. The challenge is keyed by the
                    // second slot, and that key's pending token is then dropped.
                    challenge.cooldowns.put((String) this.second, new Challenge((String) this.third, AssistantUtils.optStringOrEmpty("challengeId", it), System.currentTimeMillis() + (it.optLong("retryAfter", 60L) * 1000)));
                    challenge.pendingTokens.remove((String) this.second);
                    TextView textView = challenge.statusView;
                    textView.setTextColor(challenge.ui.resolveColor("muted"));
                    textView.setText("验证码已发送。");
                    return Done.INSTANCE;
                }
                case 1: {
                    Bitmap bitmap = (Bitmap) value;
                    BooleanHolder booleanRef = (BooleanHolder) this.first;
                    // The flag records whether a bitmap arrived; ClickHandler kind 0 reads it to
                    // choose between retrying and running its action.
                    boolean z = bitmap != null;
                    booleanRef.value = z;
                    TextView textView2 = (TextView) this.third;
                    if (z) {
                        ((ImageView) this.second).setImageBitmap(bitmap);
                        // 8 is View.GONE, hiding the status text once the image shows; on failure
                        // the text stays visible with a retry message.
                        textView2.setVisibility(8);
                    } else {
                        textView2.setText("图片暂时无法显示，轻点重试");
                    }
                    return Done.INSTANCE;
                }
                case 2: {
                    Bitmap bitmap2 = (Bitmap) value;
                    Dialog dialog = (Dialog) this.first;
                    // A load that finishes after the dialog has closed leaves its views untouched.
                    if (dialog.isShowing()) {
                        TextView textView3 = (TextView) this.second;
                        if (bitmap2 != null) {
                            ((ZoomAttachmentImage) this.third).setImageBitmap(bitmap2);
                            textView3.setVisibility(8);
                        } else {
                            textView3.setText("图片暂时无法显示，请关闭后重试。");
                        }
                    }
                    return Done.INSTANCE;
                }
                case 3: {
                    // The value is a point index: the label at that index in the first array is
                    // joined by a full-width colon to the matching value, formatted with the
                    // chart's unit.
                    int i = (Integer) value;
                    String optString = ((JSONArray) this.first).optString(i);
                    java.util.regex.Pattern resultHolder = CardFormat.NUMBER_REGEX;
                    return TextJoin.join(optString, "：", CardFormat.formatWithUnit(((JSONArray) this.second).opt(i), AssistantUtils.optStringOrEmpty("unit", ((BarChartView) this.third).data), null));
                }
                case 4: {
                    JSONObject value2 = (JSONObject) value;
                    int i2 = MainActivity.INITIAL_STATE;
                    Checks.checkParameter("value", value2);
                    // The reply is cached only if the activity still shows the same workspace and
                    // the same drawer as when the request started, so a late reply cannot
                    // overwrite another workspace's cache.
                    MainActivity mainActivity = (MainActivity) this.first;
                    LedgerScope ledgerScope = mainActivity.currentWorkspace;
                    LedgerScope ledgerScope2 = (LedgerScope) this.second;
                    if (Checks.areEqual(ledgerScope, ledgerScope2) && mainActivity.chatHelper == ((ConversationDrawer) this.third)) {
                        ConversationRepository conversationRepository = mainActivity.store;
                        if (conversationRepository == null) {
                            Checks.throwUninitialized("store");
                            throw null;
                        }
                        conversationRepository.storeCachedJson(ledgerScope2, "drawer-navigation", value2);
                    }
                    return Done.INSTANCE;
                }
                case 5: {
                    UserSession value3 = (UserSession) value;
                    MainActivity mainActivity2 = (MainActivity) this.second;
                    NotificationLink link = (NotificationLink) this.third;
                    // The link opens directly only for a loaded session whose user id matches the
                    // first slot's; a null session or a different user falls through to storing
                    // the link and asking for sign-in.
                    if (value3 != null) {
                        int i3 = MainActivity.INITIAL_STATE;
                        UserSession userSession = (UserSession) this.first;
                        if (value3.id.equals(userSession.id)) {
                            mainActivity2.chatUiState = value3;
                            Organization workspace = null;
                            Iterator it2 = value3.organizations.iterator();
                            while (it2.hasNext()) {
                                Organization next = (Organization) it2.next();
                                // Finds the organization matching the link's workspace; when none
                                // matches, this account may not see the item.
                                if (next.orgId.equals(link.workspaceId)) {
                                    workspace = next;
                                    break;
                                }
                            }
                            if (workspace == null) {
                                mainActivity2.showNotice("当前账号无权查看此事项。");
                                return Done.INSTANCE;
                            }
                            LedgerScope currentLedger = mainActivity2.currentWorkspace;
                            // Already in that workspace, the link is handled at once; otherwise
                            // the draft is saved and the panels are closed before a confirm
                            // dialog, whose positive button switches through DialogClickListener2
                            // kind 0.
                            if (Checks.areEqual(currentLedger != null ? currentLedger.workspace : null, workspace.orgId)) {
                                mainActivity2.handleAction(link);
                                return Done.INSTANCE;
                            }
                            mainActivity2.saveDraft(true);
                            mainActivity2.closePanels();
                            new AlertDialog.Builder(mainActivity2).setTitle("切换服务账号").setMessage("这项工作来自“" + workspace.orgName + "”，当前草稿会保留。").setNegativeButton("取消", null).setPositiveButton("查看工作", new DialogClickListener2(mainActivity2, userSession, workspace, link, 0)).show();
                            return Done.INSTANCE;
                        }
                    }
                    // The link is kept on the activity and written to the secure store under
                    // stewardship-pending-link before the sign-in prompt.
                    mainActivity2.pendingLink = link;
                    JsonCacheStore secureStore = mainActivity2.secureStore;
                    if (secureStore == null) {
                        Checks.throwUninitialized("secure");
                        throw null;
                    }
                    JSONObject json = link.toJson();
                    Checks.checkExpression("json(...)", json);
                    secureStore.onEvent("stewardship-pending-link", json);
                    mainActivity2.promptLogin();
                    return Done.INSTANCE;
                }
                case 6: {
                    FeedbackReplyPanel panel = (FeedbackReplyPanel) this.first;
                    String key = (String) this.second;
                    JSONObject values = (JSONObject) this.third;
                    Exception error = (Exception) value;
                    Checks.checkParameter("error", error);
                    // The key always leaves submittedKeys. A 4xx API error other than 429 also
                    // drops the pending key, clears the feedback config and notifies the listener:
                    // 404 is dropped, while 429, 5xx and non-API errors keep the key pending.
                    panel.submittedKeys.remove(key);
                    if (error instanceof ApiErrorException) {
                        int i4 = ((ApiErrorException) error).statusCode;
                        if (400 <= i4 && i4 < 500 && i4 != 429) {
                            panel.pendingKeys.remove(key);
                            panel.feedbackConfig = null;
                            panel.feedbackListener.b();
                        }
                    }
                    panel.refreshButtons(values);
                    return Done.INSTANCE;
                }
                case 7: {
                    int i5 = (Integer) value;
                    String optString2 = ((JSONArray) this.first).optString(i5);
                    java.util.regex.Pattern resultHolder2 = CardFormat.NUMBER_REGEX;
                    Object entry = ((JSONArray) this.second).opt(i5);
                    JSONObject series = (JSONObject) this.third;
                    // Same as kind 3, but the unit and unit_scale come from the series object in
                    // the third slot.
                    return TextJoin.join(optString2, "：", CardFormat.formatWithUnit(entry, AssistantUtils.optStringOrEmpty("unit", series), series.opt("unit_scale")));
                }
                case 8: {
                    int received = 0;
                    JSONObject e = (JSONObject) value;
                    Checks.checkParameter("value", e);
                    // A missing attachments array counts as zero; only entries with a file_id
                    // count, and the overflow check stops a wrap past Integer.MAX_VALUE.
                    JSONArray optJSONArray = e.optJSONArray("attachments");
                    if (optJSONArray != null) {
                        ArrayList jsonObjectList = AssistantUtils.toJsonObjectList(optJSONArray);
                        if (!jsonObjectList.isEmpty()) {
                            Iterator it4 = jsonObjectList.iterator();
                            while (it4.hasNext()) {
                                if (((JSONObject) it4.next()).has("file_id")) {
                                    received++;
                                    if (received < 0) {
                                        throw new ArithmeticException("Count overflow has happened.");
                                    }
                                }
                            }
                        }
                    }
                    JSONObject item = (JSONObject) this.first;
                    // The count is written into the item from the first slot before
                    // ShareIntakeManager saves it for the scope.
                    item.put("received", received);
                    ShareIntakeManager.INSTANCE.saveItem((ConversationRepository) this.second, (LedgerScope) this.third, item);
                    return Done.INSTANCE;
                }
                case 9: {
                    // The first flag marks that the history callback ran; the third turns false
                    // only if reading the events fails.
                    ObjectHolder resultHolder3 = (ObjectHolder) this.second;
                    EventCache history = (EventCache) value;
                    Checks.checkParameter("history", history);
                    ((BooleanHolder) this.first).value = true;
                    try {
                        ArrayList<JSONObject> loadEvents = EventCache.loadEvents(history);
                        ArrayList arrayList = new ArrayList();
                        for (JSONObject jSONObject2 : loadEvents) {
                            // An event is unsynced when it is not a sample and its revision
                            // exceeds syncedRevision, a missing field counting as 0: revision 3
                            // with syncedRevision 2 is included.
                            if (!AssistantUtils.optStringOrEmpty("kind", jSONObject2).equals("sample") && jSONObject2.optInt("revision") > jSONObject2.optInt("syncedRevision")) {
                                arrayList.add(jSONObject2);
                            }
                        }
                        resultHolder3.value = arrayList;
                    } catch (Exception e2) {
                        ((BooleanHolder) this.third).value = false;
                    }
                    return Done.INSTANCE;
                }
                case 10: {
                    ArrayList dueEvents = (ArrayList) this.first;
                    Set values2 = (Set) this.second;
                    BooleanHolder booleanRef3 = (BooleanHolder) this.third;
                    EventCache eventCache = (EventCache) value;
                    Checks.checkParameter("history", eventCache);
                    Iterator it5 = dueEvents.iterator();
                    while (it5.hasNext()) {
                        JSONObject e3 = (JSONObject) it5.next();
                        String optStringOrEmpty = AssistantUtils.optStringOrEmpty("event", e3);
                        // getInt throws when revision is missing, which ends the loop through the
                        // rethrow below.
                        int i6 = e3.getInt("revision");
                        // The sync value is stored when the event id is in the second slot's set,
                        // and unlinked otherwise.
                        String str = values2.contains(AssistantUtils.optStringOrEmpty("event", e3)) ? "stored" : "unlinked";
                        // The lock covers reading, updating and saving, so another writer holding
                        // it cannot interleave between them.
                        synchronized (EventCache.lock) {
                            ArrayList<JSONObject> events = eventCache.recentEvents(System.currentTimeMillis());
                            JSONObject stored = null;
                            Iterator<JSONObject> it6 = events.iterator();
                            while (it6.hasNext()) {
                                JSONObject next2 = it6.next();
                                if (AssistantUtils.optStringOrEmpty("event", next2).equals(optStringOrEmpty)) {
                                    stored = next2;
                                    break;
                                }
                            }
                            // Marks the event synced only if its stored revision still equals the
                            // one sent: an event edited to revision 5 after revision 4 was sent
                            // stays unsynced for a later pass.
                            if (stored != null && stored.optInt("revision") == i6) {
                                stored.put("syncedRevision", i6).put("sync", str);
                                eventCache.save(events);
                            }
                        }
                    }
                    // A fresh scan after all updates sets the third flag to whether any non-sample
                    // event is still behind its revision.
                    ArrayList<JSONObject> loadEvents2 = EventCache.loadEvents(eventCache);
                    boolean hasUnsynced = false;
                    for (JSONObject jSONObject3 : loadEvents2) {
                        if (!AssistantUtils.optStringOrEmpty("kind", jSONObject3).equals("sample")
                                && jSONObject3.optInt("revision") > jSONObject3.optInt("syncedRevision")) {
                            hasUnsynced = true;
                            break;
                        }
                    }
                    booleanRef3.value = hasUnsynced;
                    return Done.INSTANCE;
                }
                default: {
                    // Default kind: marks the tracked request as MESSAGE_SAVED, then runs the
                    // follow-up task in the third slot.
                    Checks.checkParameter("it", (JSONObject) value);
                    VoiceSubmitter voiceSubmitter = (VoiceSubmitter) this.first;
                    voiceSubmitter.tracker.mark(AssistantUtils.optStringOrEmpty("request_id", (JSONObject) this.second), RecordingStep.MESSAGE_SAVED);
                    ((ProjectTask2) this.third).b();
                    return Done.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Failures, including checked ones, are rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
