/*
 * Handles the results of background calls for MainActivity. Kind 0 applies a successful task-list
 * response, kind 1 handles that call's failure, and any other kind checks a freshly loaded
 * UserSession. Kinds 0 and 1 act only while the activity's workspace still equals the stored
 * LedgerScope and attachmentCount still equals the stored generation, so late answers for an older
 * request are dropped. Kind 0 saves tasks, read status and directory into the store's JSON cache
 * and refreshes the drawer. Kind 1 either hands auth errors on or redraws the drawer from the
 * cache.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import collections.CollectionUtils2;
import app.collect.EmptyLists;
import functions.Callback;
import app.check.Intrinsics.Checks;
import lang.UnitValue;
import util.MathUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatCallbacks implements Callback {
    public final int kind;
    /**
     * Kind and extra must match. The four-argument constructor stores a LedgerScope, which only
     * kinds 0 and 1 read. Any other kind casts extra to String, so it needs the three-argument
     * constructor.
     */
    public final Object extra;
    public final MainActivity activity;
    /**
     * A snapshot taken when the request started. Kinds 0 and 1 compare it with attachmentCount,
     * and the other kinds compare it with retryCount.
     */
    public final int generation;

    public ChatCallbacks(int i, MainActivity mainActivity, String str) {
        this.kind = 2;
        this.extra = str;
        this.activity = mainActivity;
        this.generation = i;
    }

    public ChatCallbacks(MainActivity mainActivity, LedgerScope ledgerScope, int i, int i2) {
        this.kind = i2;
        this.activity = mainActivity;
        this.extra = ledgerScope;
        this.generation = i;
    }

    @Override
    public final Object onResult(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    JSONObject jSONObject = (JSONObject) obj;
                    MainActivity mainActivity = this.activity;
                    int i = MainActivity.INITIAL_STATE;
                    Checks.checkNotNullParameter("value", jSONObject);
                    LedgerScope ledgerScope = (LedgerScope) this.extra;
                    if (Checks.areEqual(mainActivity.currentWorkspace, ledgerScope) && this.generation == mainActivity.attachmentCount) {
                        mainActivity.drawerOpen = false;
                        JSONObject optJSONObject = jSONObject.optJSONObject("upload_limits");
                        // If upload_limits or file_bytes is missing, the limit falls back to
                        // 209715200 bytes, which is 200 × 1024 × 1024.
                        mainActivity.maxAttachmentBytes = optJSONObject != null ? optJSONObject.optLong("file_bytes", 209715200L) : 209715200L;
                        JSONArray optJSONArray = jSONObject.optJSONArray("tasks");
                        ArrayList<JSONObject> jsonObjectList = optJSONArray != null ? AssistantUtils.toJsonObjectList(optJSONArray) : null;
                        if (jsonObjectList != null) {
                            ArrayList arrayList = new ArrayList<>(CollectionUtils2.sizeOrDefault(jsonObjectList));
                            // The response's top-level execution_service object is put into each
                            // task's JSON, so drawer code can read it from any single task.
                            for (JSONObject jSONObject2 : jsonObjectList) {
                                JSONObject copyJson = AssistantUtils.copyJson(jSONObject2);
                                JSONObject optJSONObject2 = jSONObject.optJSONObject("execution_service");
                                if (optJSONObject2 != null) {
                                    copyJson.put("execution_service", optJSONObject2);
                                }
                                arrayList.add(copyJson);
                            }
                            jsonObjectList = arrayList;
                        }
                        // A response with no tasks array leaves an empty list, never null, so the
                        // later casts and the JSONArray build work either way.
                        mainActivity.cachedItems = jsonObjectList != null ? jsonObjectList : EmptyLists.empty;
                        ConversationRepository conversationRepository = mainActivity.store;
                        if (conversationRepository == null) {
                            Checks.throwUninitialized("store");
                            throw null;
                        }
                        JSONObject put = new JSONObject().put("items", new JSONArray((Collection) mainActivity.cachedItems));
                        Checks.checkNotNullExpressionValue("put(...)", put);
                        conversationRepository.storeCachedJson(ledgerScope, "tasks", put);
                        ConversationRepository conversationRepository2 = mainActivity.store;
                        if (conversationRepository2 == null) {
                            Checks.throwUninitialized("store");
                            throw null;
                        }
                        // Read status is merged with the new task list and the open conversation.
                        // The merged object is stored and also passed to the drawer, so both hold
                        // the same data.
                        JSONObject mergeTaskUpdates = ApiRequests.mergeTaskUpdates(conversationRepository2.getCachedJson(ledgerScope, "read-status"), (List) mainActivity.cachedItems, mainActivity.conversationId);
                        ConversationRepository conversationRepository3 = mainActivity.store;
                        if (conversationRepository3 == null) {
                            Checks.throwUninitialized("store");
                            throw null;
                        }
                        conversationRepository3.storeCachedJson(ledgerScope, "read-status", mergeTaskUpdates);
                        JSONObject optJSONObject3 = jSONObject.optJSONObject("directory");
                        // A missing directory is cached as an empty object, which overwrites any
                        // earlier directory.
                        JSONObject jSONObject3 = optJSONObject3 == null ? new JSONObject() : optJSONObject3;
                        ConversationRepository conversationRepository4 = mainActivity.store;
                        if (conversationRepository4 == null) {
                            Checks.throwUninitialized("store");
                            throw null;
                        }
                        conversationRepository4.storeCachedJson(ledgerScope, "drawer-directory", jSONObject3);
                        ConversationDrawer conversationDrawer = mainActivity.chatHelper;
                        if (conversationDrawer != null) {
                            List list = (List) mainActivity.cachedItems;
                            JSONObject optJSONObject4 = jSONObject.optJSONObject("automation_summary");
                            JSONObject optJSONObject5 = optJSONObject4 != null ? optJSONObject4.optJSONObject("projects") : null;
                            if (optJSONObject5 == null) {
                                optJSONObject5 = new JSONObject();
                            }
                            conversationDrawer.applyState(list, mergeTaskUpdates, false, "", jSONObject3, optJSONObject5);
                        }
                    }
                    return UnitValue.INSTANCE;
                case 1:
                    Exception exc = (Exception) obj;
                    MainActivity mainActivity2 = this.activity;
                    int i2 = MainActivity.INITIAL_STATE;
                    Checks.checkNotNullParameter("error", exc);
                    LedgerScope ledgerScope2 = (LedgerScope) this.extra;
                    if (Checks.areEqual(mainActivity2.currentWorkspace, ledgerScope2) && this.generation == mainActivity2.attachmentCount) {
                        mainActivity2.drawerOpen = false;
                        // A 401 or 403 goes to handleError. Any other failure keeps the previous
                        // cachedItems and redraws the drawer with the stored read status and no
                        // directory or projects.
                        if ((exc instanceof ApiErrorException) && MathUtils.setOf(new Integer[]{401, 403}).contains(((ApiErrorException) exc).statusCode)) {
                            mainActivity2.handleError(exc);
                        } else {
                            ConversationDrawer conversationDrawer2 = mainActivity2.chatHelper;
                            if (conversationDrawer2 != null) {
                                List list2 = (List) mainActivity2.cachedItems;
                                ConversationRepository conversationRepository5 = mainActivity2.store;
                                if (conversationRepository5 != null) {
                                    conversationDrawer2.applyState(list2, conversationRepository5.getCachedJson(ledgerScope2, "read-status"), false, "", null, null);
                                } else {
                                    Checks.throwUninitialized("store");
                                    throw null;
                                }
                            }
                        }
                    }
                    return UnitValue.INSTANCE;
                default:
                    UserSession userSession = (UserSession) obj;
                    MainActivity mainActivity3 = this.activity;
                    int i3 = MainActivity.INITIAL_STATE;
                    // A null session, or one whose id differs from the expected id, is handled as
                    // a 401 expired login.
                    if (userSession != null && userSession.id.equals((String) this.extra)) {
                        int i4 = this.generation;
                        AssistantIdentity assistantIdentity = userSession.assistant;
                        UserSession previousState = mainActivity3.chatUiState;
                        // z is true only when the generation equals retryCount and the assistant
                        // has changed. Example: retryCount 3, generation 3, old assistant A, new B
                        // gives true. Generation 2 gives false, and the stored session then keeps
                        // the old assistant.
                        boolean z = (i4 != mainActivity3.retryCount || Checks.areEqual(previousState != null ? previousState.assistant : null, assistantIdentity)) ? false : true;
                        UserSession currentState = mainActivity3.chatUiState;
                        mainActivity3.chatUiState = i4 == mainActivity3.retryCount ? userSession : UserSession.copy(userSession, null, currentState != null ? currentState.assistant : assistantIdentity, 119);
                        if (z) {
                            AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
                            String str = userSession.assistant.voice;
                            if (str == null) {
                                str = "lingxin";
                            }
                            AudioPlaybackManager.setReplyTarget(str);
                        }
                        // The chat is redrawn only on the chat screen, and only when the assistant
                        // changed. The adapter is not notified once the activity has finished.
                        if (z && Checks.areEqual(mainActivity3.currentScreen, "chat")) {
                            mainActivity3.refreshChatUi();
                            if (!mainActivity3.finished) {
                                ConversationAdapter conversationAdapter = mainActivity3.messageAdapter;
                                if (conversationAdapter != null) {
                                    conversationAdapter.notifyDataSetChanged();
                                }
                            }
                            mainActivity3.refreshChatFlow(false);
                        }
                        // With a current workspace, its organization must appear in the session's
                        // organizations. An empty list, or a list without it, raises a 403 through
                        // handleError.
                        if (mainActivity3.currentWorkspace != null) {
                            boolean z2 = false;
                            if (!userSession.organizations.isEmpty()) {
                                Iterator it = userSession.organizations.iterator();
                                while (it.hasNext()) {
                                    String str2 = ((Organization) it.next()).orgId;
                                    LedgerScope ledgerScope3 = mainActivity3.currentWorkspace;
                                    Checks.checkNotNull(ledgerScope3);
                                    if (str2.equals(ledgerScope3.workspace)) {
                                        z2 = true;
                                    }
                                }
                            }
                            if (!z2) {
                                mainActivity3.handleError(new ApiErrorException(403, "", "企业权限已变化。"));
                            }
                        }
                    } else {
                        mainActivity3.handleError(new ApiErrorException(401, "", "登录已失效。"));
                    }
                    return UnitValue.INSTANCE;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
