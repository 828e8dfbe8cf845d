/*
 * Runs one deferred action on MainActivity, chosen by kind, with key as its argument. Kind 0
 * promotes a retained outbox request back into the composer's draft slot and resumes it. Kind 1
 * deletes a retained request with its audio and refreshes the UI. Kind 2 removes a cached draft.
 * Kind 3 looks up a work-timing section and its start time. Any other kind opens key as a target.
 * Kinds 0 and 1 share the composer's VoiceSession store and rewrite its retained array.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class OutboxCallable implements Q0.a_2 {
    public final int kind;
    public final MainActivity activity;
    public final String key;

    public OutboxCallable(int kind, MainActivity activity, String key) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final Object b() {
        try {
            switch (this.kind) {
                case 0: {
                    VoiceComposer composer = this.activity.actionPanel;
                    if (composer != null) {
                        String requestId = this.key;
                        // All four conditions must hold, or nothing is restored. The gate's result
                        // is cast to Boolean, so a null result fails when it is unboxed.
                        if (!composer.captureController.isBusy() && !composer.sending && !composer.locked && (Boolean) composer.enabledGate.b()) {
                            VoiceSession outbox = composer.draft;
                            if (outbox.currentDraft() == null) {
                                // Restoring is skipped when the entry under
                                // "outbox:<conversation>" already holds a request_id, so such an
                                // entry is not replaced here.
                                String outboxKey = "outbox:" + outbox.conversation;
                                ConversationRepository store = outbox.store;
                                LedgerScope session = outbox.scope;
                                if (!store.getCachedJson(session, outboxKey).has("request_id")) {
                                    Iterable items = outbox.retainedItems();
                                    JSONObject found = null;
                                    // The first item with a matching request_id is taken. Later
                                    // items with the same id are still dropped by the filter
                                    // below.
                                    for (Object item : items) {
                                        if (AssistantUtils.optStringOrEmpty("request_id", (JSONObject) item).equals(requestId)) {
                                            found = (JSONObject) item;
                                            break;
                                        }
                                    }
                                    if (found != null) {
                                        // The found item is copied and given a retained array of
                                        // all other items, and that copy is stored under voiceKey.
                                        // For example, with retained [a, b, c], promoting b stores
                                        // b with retained [a, c].
                                        JSONObject copy = AssistantUtils.copyJson(found);
                                        ArrayList<Object> retained = new ArrayList<>();
                                        for (Object item : items) {
                                            if (!AssistantUtils.optStringOrEmpty("request_id", (JSONObject) item).equals(requestId)) {
                                                retained.add(item);
                                            }
                                        }
                                        JSONObject updated = copy.put("retained", new JSONArray(retained));
                                        Intrinsics.checkNotNullExpressionValue(updated, "put(...)");
                                        store.storeCachedJson(session, outbox.voiceKey, updated);
                                        // This reads after the write so the composer picks up the
                                        // request just promoted, and retries it as its retry button does.
                                        composer.pendingDraft = outbox.currentDraft();
                                        composer.finishRelease();
                                    }
                                }
                            }
                        }
                    }
                    return D0.i_2.a;
                }
                case 1: {
                    MainActivity mainActivity = this.activity;
                    VoiceComposer composer = mainActivity.actionPanel;
                    if (composer != null) {
                        String requestId = this.key;
                        Intrinsics.checkNotNullParameter(requestId, "id");
                        VoiceSession outbox = composer.draft;
                        JSONObject found = null;
                        // found stays null when no retained item matches. The filter and audio
                        // removal still run, and syncAttachments receives null.
                        for (Object item : outbox.retainedItems()) {
                            if (AssistantUtils.optStringOrEmpty("request_id", (JSONObject) item).equals(requestId)) {
                                found = (JSONObject) item;
                                break;
                            }
                        }
                        ConversationRepository store = outbox.store;
                        LedgerScope session = outbox.scope;
                        String outboxKey = outbox.voiceKey;
                        // Unlike kind 0, this rewrites the saved record itself, keeping its other
                        // fields and replacing only retained.
                        JSONObject saved = store.getCachedJson(session, outboxKey);
                        ArrayList<Object> retained = new ArrayList<>();
                        for (Object item : outbox.retainedItems()) {
                            if (!AssistantUtils.optStringOrEmpty("request_id", (JSONObject) item).equals(requestId)) {
                                retained.add(item);
                            }
                        }
                        saved.put("retained", new JSONArray(retained));
                        store.storeCachedJson(session, outboxKey, saved);
                        // The stored audio is removed under the same request id, within the
                        // composer's scope.
                        composer.audioStore.remove(composer.scope, requestId);
                        composer.syncAttachments(found);
                        composer.refreshUi();
                    }
                    // This runs even when there is no composer, so the outbox view is refreshed
                    // either way.
                    mainActivity.refreshOutboxView();
                    return D0.i_2.a;
                }
                case 2: {
                    MainActivity mainActivity = this.activity;
                    ConversationRepository store = mainActivity.store;
                    // An unset store throws the uninitialized-property exception. The throw null
                    // after it is never reached.
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    LedgerScope session = mainActivity.session;
                    Intrinsics.checkNotNull(session);
                    // The cache key joins key and scopeId with a colon; for example, key "draft"
                    // and scope "s1" give "draft:s1".
                    store.removeCachedJson(session, this.key + ":" + mainActivity.scopeId);
                    mainActivity.refreshDrafts();
                    return D0.i_2.a;
                }
                case 3: {
                    MainActivity mainActivity = this.activity;
                    String sectionKey = this.key;
                    JSONObject section = SmsVerificationRelay.findWorkTiming(mainActivity.workData, (List) mainActivity.workSteps, sectionKey);
                    // The key "progress" always yields a null section, whatever the lookup found.
                    if (sectionKey.equals("progress")) {
                        section = null;
                    }
                    // This is a reference comparison. The start time is attached only when section
                    // is the same work_timing object held in workData. A null section also matches
                    // when workData has no work_timing object, and in that case it too gets the
                    // start time.
                    Long startedAt = section == mainActivity.workData.optJSONObject("work_timing") ? mainActivity.workTimingStart : null;
                    // Returns a D0.c_2 built from the section and the start time, where either may
                    // be null.
                    return new D0.c_2(section, startedAt);
                }
                default:
                    MainActivity.openTarget(this.activity, this.key);
                    return D0.i_2.a;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
