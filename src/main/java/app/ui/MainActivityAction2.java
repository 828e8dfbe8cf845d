/*
 * A zero-argument action whose kind picks what it does to the receiver held in b. Kind 0 saves the
 * draft and starts worker work for the current scope. Kind 1 closes the open question and caches a
 * copy per task. Kind 2 signs out. Kind 3 and any other kind refresh the back-press callbacks.
 * Kinds 0 to 2 expect a MainActivity receiver, and every other kind expects an
 * OnBackPressedDispatcher.
 */
package app.ui;

import androidx.activity.OnBackPressedDispatcher;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityAction2
        extends R0.e_2
        implements Q0.a_2 {
    public final int kind;

    public MainActivityAction2(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        super(arity, receiver, owner, name, signature);
        this.kind = kind;
    }

    public MainActivityAction2(MainActivity mainActivity, int kind) {
        // The name and signature passed to super are closeQuestions for kind 1 and showSettings
        // for any other kind.
        super(0, mainActivity, MainActivity.class, kind == 1 ? "closeQuestions" : "showSettings", kind == 1 ? "closeQuestions()V" : "showSettings()V");
        this.kind = kind;
    }

    @Override
    public final Object b() {
        try {
            // A receiver of the wrong type for its kind fails with ClassCastException at the cast.
            switch (this.kind) {
                case 0:
                    MainActivity mainActivity = (MainActivity) this.b;
                    LedgerScope ledgerScope = mainActivity.currentScope;
                    // Without a current scope this kind does nothing and just returns.
                    if (ledgerScope != null) {
                        mainActivity.saveDraft(true);
                        mainActivity.refreshUi();
                        // The MainActionTask runs on the worker, and ReportActionHandler is given
                        // the same scope and activity.
                        MainActivity.runOnWorker(12, new MainActionTask(2, ledgerScope, mainActivity), new ReportActionHandler(0, ledgerScope, mainActivity), null, mainActivity);
                    }
                    return D0.i_2.a;
                case 1:
                    MainActivity mainActivity2 = (MainActivity) this.b;
                    final LedgerScope ledgerScope2 = mainActivity2.currentScope;
                    if (ledgerScope2 != null) {
                        final JSONObject jSONObject = mainActivity2.currentQuestion;
                        // Acts only when a question is present and isQuestionOpen accepts it, so a
                        // second call on an already closed question does nothing.
                        if (jSONObject != null && mainActivity2.isQuestionOpen(jSONObject)) {
                            mainActivity2.saveDraft(false);
                            // hasQueued is raised before refreshUi so that the refresh already
                            // sees the pending work.
                            mainActivity2.hasQueued++;
                            mainActivity2.refreshUi();
                            JSONObject closedQuestion = mainActivity2.currentQuestion;
                            if (closedQuestion != null) {
                                // Setting closed on the in-memory question before it is cached
                                // means the stored entry carries closed=true.
                                closedQuestion.put("closed", true);
                            }
                            final ConversationRepository conversationRepository = mainActivity2.store;
                            if (conversationRepository == null) {
                                // A missing store throws here, before any cache write.
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            String str = mainActivity2.taskId;
                            Intrinsics.checkNotNullParameter(str, "task");
                            // One cache entry per task; for example, task "abc" uses the key
                            // "question-choices:abc".
                            final String cacheKey = "question-choices:".concat(str);
                            JSONObject question = mainActivity2.currentQuestion;
                            Intrinsics.checkNotNull(question);
                            // This read-modify-write holds Outbox.lock so that writers
                            // using the same lock cannot drop each other's entries. An entry whose
                            // hashVersion value is already present is replaced.
                            synchronized (Outbox.lock) {
                                JSONObject cachedJson = conversationRepository.getCachedJson(ledgerScope2, cacheKey);
                                // The stored value also gets local_updated set to the current time
                                // in milliseconds.
                                cachedJson.put(ApiRequests.hashVersion(question), AssistantUtils.copyJson(question).put("local_updated", System.currentTimeMillis()));
                                conversationRepository.storeCachedJson(ledgerScope2, cacheKey, cachedJson);
                            }
                            // The composer and question panel are refreshed only after the cache
                            // write, once the lock has been released.
                            mainActivity2.restoreComposerDraft();
                            mainActivity2.refreshQuestionPanel();
                        }
                    }
                    return D0.i_2.a;
                case 2:
                    MainActivity mainActivity3 = (MainActivity) this.b;
                    int i = MainActivity.$r8$clinit;
                    mainActivity3.signOut(false);
                    return D0.i_2.a;
                case 3:
                    ((OnBackPressedDispatcher) this.b).updateEnabledCallbacks();
                    return D0.i_2.a;
                default:
                    ((OnBackPressedDispatcher) this.b).updateEnabledCallbacks();
                    return D0.i_2.a;
            }
        } catch (Throwable th) {
            // Any checked exception from the branches is rethrown unchecked.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
