/*
 * A one-argument callback whose kind selects a reaction to a result delivered for a captured
 * LedgerScope on MainActivity. Except for kinds 5 and 6, each branch first compares
 * activity.currentWorkspace with the captured scope and does nothing if they differ, so late
 * results for another workspace are ignored. The branches build and show a settings dialog, open
 * report, web or conversation screens, show a members dialog, cache a topic preference or a
 * dictation snapshot, delete attachment files, refresh the drawer or open a source connection.
 * Every branch returns UnitValue.INSTANCE, and checked exceptions escape unchecked through
 * sneakyThrow.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;

import lang.UnitValue;
import app.check.Intrinsics.Checks;
import functions.Callback;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportActivity;
import com.dorvovel.mobile.ReportWebActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportActionHandler implements Callback {
   public final int kind;
   public final MainActivity activity;
   public final LedgerScope scope;

   public ReportActionHandler(int kind, LedgerScope scope, MainActivity activity) {
      this.kind = kind;
      this.activity = activity;
      this.scope = scope;
   }

   @Override
   public final Object invoke(Object value) {
      try {
         MainActivity activity = this.activity;
         LedgerScope scope = this.scope;
         UnitValue unit = UnitValue.INSTANCE;
         switch (this.kind) {
            case 0: {
               UserSession session = (UserSession) value;
               // A null session or a different current workspace leaves the activity untouched.
               // Only a matching scope with a non-null session is stored as chatUiState.
               if (Checks.areEqual(activity.currentWorkspace, scope) && session != null) {
                  activity.chatUiState = session;
                  LedgerScope current = activity.currentWorkspace;
                  if (current != null) {
                     // Before the settings dialog is shown, the draft is saved, overlays are reset
                     // and any existing banner dialog is dismissed, so bannerState tracks only one
                     // dialog.
                     activity.saveDraft(true);
                     activity.resetOverlays();
                     Dialog dialog = activity.bannerState;
                     if (dialog != null) {
                        dialog.dismiss();
                     }
                     activity.bannerState = null;
                     ThemedUiFactory ui = activity.ui;
                     if (ui == null) {
                        Checks.throwUninitialized("ui");
                        throw null;
                     }
                     MainActivityAction2 logout = new MainActivityAction2(0, activity, MainActivity.class, "logout", "logout()V", 2);
                     ConversationRepository apiClient = activity.apiClient;
                     if (apiClient == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                     }
                     ChatActions chatAction14 = new ChatActions(activity, 14);
                     ActionTask5 sessionTask = new ActionTask5(activity, current, session, 5);
                     MainActionTask mainTask7 = new MainActionTask(7, current, activity);
                     ChatActions chatAction18 = new ChatActions(activity, 18);
                     ChatActions chatAction20 = new ChatActions(activity, 20);
                     ChatActions chatAction21 = new ChatActions(activity, 21);
                     ChatActions chatAction22 = new ChatActions(activity, 22);
                     ChatActions chatAction23 = new ChatActions(activity, 23);
                     ServiceRequestHandler serviceHandler = new ServiceRequestHandler(3, current, activity);
                     MainActionTask mainTask8 = new MainActionTask(8, current, activity);
                     VoiceAudioAction voiceAction = new VoiceAudioAction(activity, 2);
                     ChatActions chatAction15 = new ChatActions(activity, 15);
                     ChatActions chatAction16 = new ChatActions(activity, 16);
                     MainActionTask mainTask6 = new MainActionTask(6, current, activity);
                     ChatActions chatAction17 = new ChatActions(activity, 17);
                     MainActivityCallbacks callbacks = new MainActivityCallbacks(activity, 4);
                     String workspace = current.workspace;
                     // The repository's target is cast to ApiClient, so a target of any other type
                     // throws ClassCastException at this point.
                     ApiClient client = (ApiClient) apiClient.target;
                     SettingsDialog settingsDialog = new SettingsDialog(activity, ui, session, workspace, chatAction14, logout,
                           sessionTask, mainTask7, chatAction18, chatAction20, chatAction21, chatAction22, chatAction23,
                           serviceHandler, mainTask8, voiceAction, chatAction15, chatAction16, mainTask6, chatAction17,
                           callbacks, client);
                     settingsDialog.show();
                     // The dialog is stored so that the next kind-0 call dismisses it before it
                     // shows a new one.
                     activity.bannerState = settingsDialog;
                  }
               }
               return unit;
            }
            case 1: {
               WorkNotification item = (WorkNotification) value;
               int initialState = MainActivity.INITIAL_STATE;
               Checks.checkParameter("item", item);
               if (Checks.areEqual(activity.currentWorkspace, scope)) {
                  // A target type of artifact opens ReportActivity for a result with request code
                  // 43, passing the entry as JSON text. Any other target type goes to a
                  // conversation.
                  boolean isArtifact = item.targetType.equals("artifact");
                  String targetId = item.targetId;
                  if (isArtifact) {
                     String title = item.title;
                     ReportEntry entry = new ReportEntry("delivery", targetId, targetId, title, null, null, null, null, null, 496);
                     activity.startActivityForResult(new Intent(activity, ReportActivity.class).putExtra("user", scope.user)
                           .putExtra("workspace", scope.workspace).putExtra("entry", entry.toJson().toString()), 43);
                  } else {
                     String messageId = item.messageId;
                     // An empty message id opens the conversation directly. Otherwise
                     // ShareCandidatesTask runs on a worker and LocateHandler gets its
                     // result for that message.
                     if (messageId.length() == 0) {
                        activity.openConversation(targetId, false);
                     } else {
                        MainActivity.runOnWorker(12, new ShareCandidatesTask(activity, scope, targetId, messageId, 5),
                              new LocateHandler(activity, scope, targetId, messageId, 1), null, activity);
                     }
                  }
               }
               return unit;
            }
            case 2: {
               JSONObject item = (JSONObject) value;
               int initialState = MainActivity.INITIAL_STATE;
               Checks.checkParameter("item", item);
               if (Checks.areEqual(activity.currentWorkspace, scope)) {
                  // The whole item JSON is passed as the material extra. startActivity is used
                  // rather than startActivityForResult, so no result comes back through this path.
                  activity.startActivity(new Intent(activity, ReportWebActivity.class).putExtra("user", scope.user)
                        .putExtra("workspace", scope.workspace).putExtra("material", item.toString()));
               }
               return unit;
            }
            case 3: {
               JSONObject data = (JSONObject) value;
               int initialState = MainActivity.INITIAL_STATE;
               Checks.checkParameter("data", data);
               if (Checks.areEqual(activity.currentWorkspace, scope)) {
                  String user = scope.user;
                  // Team mode applies only when mode is exactly team, and any other value gives a
                  // non-team dialog.
                  boolean team = AssistantUtils.optStringOrEmpty("mode", data).equals("team");
                  ApiCall onChanged = new ApiCall(activity, 1, scope);
                  String workspace = scope.workspace;
                  // Kept as MainActivity's other dialogs are, so resetOverlays (sign-out) closes it.
                  ChatClient members = new ChatClient(activity, user, workspace, team, data, onChanged);
                  activity.dialog = members;
                  members.show();
               }
               return unit;
            }
            case 4: {
               JSONObject preference = (JSONObject) value;
               int initialState = MainActivity.INITIAL_STATE;
               Checks.checkParameter("value", preference);
               if (Checks.areEqual(activity.currentWorkspace, scope)) {
                  ConversationRepository store = activity.store;
                  if (store == null) {
                     Checks.throwUninitialized("store");
                     throw null;
                  }
                  String user = scope.user;
                  // Both LedgerScope arguments are the user, so the cache key does not depend on
                  // the current workspace. optBoolean defaults to enabled when the field is
                  // absent.
                  store.storeCachedJson(new LedgerScope(user, user), "topic-preference", preference);
                  TopicSuggestionView composer = activity.composerState;
                  if (composer != null) {
                     composer.setRecommendationEnabled(preference.optBoolean("enabled", true));
                  }
               }
               return unit;
            }
            case 5: {
               JSONObject pending = (JSONObject) value;
               int initialState = MainActivity.INITIAL_STATE;
               Checks.checkParameter("pending", pending);
               // The snapshot is written only while dictation is active and a question is open.
               // refreshSummaries runs in every case.
               if (activity.isDictationActive()) {
                  JSONObject question = activity.currentQuestion;
                  if (question != null) {
                     // pending is changed in place. It gains a copy of the question and the id of
                     // the question on the current clamped page.
                     pending.put("question_snapshot", AssistantUtils.copyJson(question))
                           .put("dictation_question_id", AssistantUtils.optStringOrEmpty("id",
                                 (JSONObject) ApiRequests.getQuestions(question).get(ApiRequests.getClampedPage(question))));
                     ConversationRepository store = activity.store;
                     if (store == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                     }
                     String conversationId = activity.conversationId;
                     Checks.checkParameter("scope", scope);
                     Checks.checkParameter("conversation", conversationId);
                     String cacheKey = "voice:".concat(conversationId);
                     // An existing cached retained array is carried into the new snapshot in place
                     // of whatever pending held under that key. If the cache has none, the
                     // snapshot has no retained field.
                     JSONArray retained = store.getCachedJson(scope, cacheKey).optJSONArray("retained");
                     JSONObject snapshot = AssistantUtils.copyJson(pending);
                     snapshot.remove("retained");
                     if (retained != null) {
                        snapshot.put("retained", retained);
                     }
                     store.storeCachedJson(scope, cacheKey, snapshot);
                  }
               }
               activity.refreshSummaries();
               return unit;
            }
            case 6: {
               List ids = (List) value;
               int initialState = MainActivity.INITIAL_STATE;
               Checks.checkParameter("ids", ids);
               // Each id is deleted from attachment storage for the captured scope, with no
               // workspace check.
               for (String id : (Iterable<String>) ids) {
                  AttachmentStore attachmentFiles = activity.attachmentFiles;
                  if (attachmentFiles == null) {
                     Checks.throwUninitialized("attachmentFiles");
                     throw null;
                  }
                  attachmentFiles.delete(scope, id);
               }
               return unit;
            }
            case 7: {
               String removedId = (String) value;
               if (Checks.areEqual(activity.currentWorkspace, scope)) {
                  // If the removed conversation is the open one, a new conversation is opened
                  // before the drawer refresh. A null id only triggers the refresh.
                  if (removedId != null && Checks.areEqual(activity.conversationId, removedId)) {
                     activity.openConversation("new", true);
                  }
                  activity.refreshDrawer(true);
               }
               return unit;
            }
            default: {
               // Kind 8 and any kind not listed above reach this branch, which opens the manage
               // source connection in continuation mode for the given id.
               String id = (String) value;
               int initialState = MainActivity.INITIAL_STATE;
               Checks.checkParameter("id", id);
               if (Checks.areEqual(activity.currentWorkspace, scope)) {
                  MainActivity.openSourceConnection$default(activity, "manage", "continuation", null, id, 4);
               }
               return unit;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (such as JSONException) without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
