/*
 * Runnables that reschedule themselves: each run does some work for its target, then posts itself
 * again after a delay, so one instance drives a repeating loop. Kind 0 stops once the updater is
 * no longer verbose. Kind 3 stops once the share screen loses its scope or is finishing, and the
 * default kind stops when the view is detached or not visible. Kinds 1, 2 and 4 always repost
 * themselves. Kind 2 picks its next delay from the chat task's state.
 */
package app.ui;

import android.os.SystemClock;

import app.check.Intrinsics.Checks;
import tasks.DispatchRunnable;
import util.MathUtils;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareIntakeActivity;
import com.dorvovel.mobile.SmsVerificationActivity;

import java.util.Set;

import org.json.JSONObject;

public final class PeriodicTask implements Runnable {
    public final int kind;
    public final Object target;

    public PeriodicTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0: {
                AppUpdater appUpdater = (AppUpdater) obj;
                if (appUpdater.verbose) {
                    appUpdater.checkDownloadProgress(false);
                    // While verbose, download progress is checked every 2 seconds.
                    appUpdater.handler.postDelayed(this, 2000L);
                }
                return;
            }
            case 1: {
                PhoneLoginView phoneLoginView = (PhoneLoginView) obj;
                phoneLoginView.updateResendTimer();
                // The resend timer ticks every second and reposts without any condition.
                phoneLoginView.handler.postDelayed(this, 1000L);
                return;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) obj;
                // The default 7-second period applies unless the chat branch below picks another
                // one.
                long delay = 7000L;
                // The announce pass runs only when enabled, when state and workspace exist, and
                // when the screen is the list or the chat.
                if (mainActivity.announceEnabled && mainActivity.chatUiState != null && mainActivity.currentWorkspace != null
                        && MathUtils.setOf(new String[]{"list", "chat"}).contains(mainActivity.currentScreen)) {
                    // Voice starts only when the chat shows the conversation the cached settings
                    // belong to and feedback is not turned off; otherwise the conversation is
                    // refreshed with argument 3.
                    if (Checks.areEqual(mainActivity.currentScreen, "chat")
                            && AssistantUtils.optStringOrEmpty("id", mainActivity.cachedSettings).equals(mainActivity.conversationId)
                            && mainActivity.cachedSettings.optBoolean("feedback_enabled", true)) {
                        mainActivity.startVoiceIfIdle();
                    } else {
                        MainActivity.refreshConversation(mainActivity, 3);
                    }
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    ConversationDrawer drawer = mainActivity.chatHelper;
                    // Drawer refreshes are limited to one per 7 seconds, timed with
                    // `elapsedRealtime` so wall-clock changes do not affect them.
                    if (drawer != null && drawer.isOpen && elapsedRealtime - mainActivity.lastRefreshAt >= 7000L) {
                        mainActivity.lastRefreshAt = elapsedRealtime;
                        mainActivity.refreshDrawer(false);
                    }
                }
                mainActivity.refreshPanels();
                mainActivity.updateNavigationState();
                if (Checks.areEqual(mainActivity.currentScreen, "chat")) {
                    JSONObject task = mainActivity.cachedSettings;
                    int retries = mainActivity.pageSize;
                    Checks.requireNotNull("task", task);
                    // poll faster while the task is active, backing off exponentially on retries
                    if (retries > 0) {
                        // Retries 1, 2 and 3 give 3000, 6000 and 12000 ms, and 4 or more give 16 ×
                        // 1500 = 24000 ms.
                        delay = (1L << (retries > 4 ? 4 : retries)) * 1500L;
                        if (delay > 30000L) {
                            delay = 30000L;
                        }
                    } else if (ApiRequests.buildWorkStatus(task).state.equals("writing")) {
                        // A task in the writing state is polled every 500 ms.
                        delay = 500L;
                    } else {
                        Set activeStatuses = MathUtils.setOf(new String[]{"queued", "running", "waiting_acquisition"});
                        String executionStatus = AssistantUtils.optStringOrEmpty("execution_status", task);
                        // `execution_status` is used first, and `status` only when it is empty; an
                        // active state polls every 1.5 seconds, anything else keeps 7 seconds.
                        if (activeStatuses.contains(executionStatus.length() == 0 ? AssistantUtils.optStringOrEmpty("status", task) : executionStatus)) {
                            delay = 1500L;
                        }
                    }
                }
                mainActivity.mainHandler.postDelayed(this, delay);
                return;
            }
            case 3: {
                ShareIntakeActivity shareIntakeActivity = (ShareIntakeActivity) obj;
                if (shareIntakeActivity.scope != null && !shareIntakeActivity.isFinishing()) {
                    ConversationRepository store = shareIntakeActivity.store;
                    JSONObject updated = null;
                    if (store == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                    }
                    LedgerScope scope = shareIntakeActivity.scope;
                    if (scope == null) {
                        Checks.throwUninitialized("scope");
                        throw null;
                    }
                    // The cached share record is compared with the current data by JSON text, and
                    // the screen re-renders only when the record has an id and its text differs.
                    JSONObject cached = store.getCachedJson(scope, "share:".concat(AssistantUtils.optStringOrEmpty("id", shareIntakeActivity.data)));
                    if (cached.has("id") && !Checks.areEqual(cached.toString(), shareIntakeActivity.data.toString())) {
                        updated = cached;
                    }
                    if (updated != null) {
                        shareIntakeActivity.data = updated;
                        shareIntakeActivity.render();
                    }
                    // While the screen is live, the cache is checked every 800 ms.
                    shareIntakeActivity.handler.postDelayed(this, 800L);
                }
                return;
            }
            case 4: {
                SmsVerificationActivity smsVerificationActivity = (SmsVerificationActivity) obj;
                smsVerificationActivity.refreshUi();
                // A pairing refresh is due after 8 seconds of wall-clock time; `lastUpdated` moves
                // only when a dispatch starts, so a missing record or a busy screen retries on the
                // next 2-second tick.
                if (System.currentTimeMillis() - smsVerificationActivity.lastUpdated > 8000L) {
                    JSONObject pairIdObject = smsVerificationActivity.loadPairingRecord();
                    if (pairIdObject != null && !smsVerificationActivity.busy) {
                        smsVerificationActivity.lastUpdated = System.currentTimeMillis();
                        DispatchRunnable dispatchRunnable = new DispatchRunnable(smsVerificationActivity, 20, pairIdObject);
                        smsVerificationActivity.executor.execute(dispatchRunnable);
                    }
                }
                smsVerificationActivity.handler.postDelayed(this, 2000L);
                return;
            }
            default: {
                StatusTextView statusTextView = (StatusTextView) obj;
                statusTextView.updateText();
                // Window visibility 0 is `View.VISIBLE`; the text stops updating once the view
                // leaves the screen.
                if (statusTextView.isAttachedToWindow() && statusTextView.getWindowVisibility() == 0) {
                    statusTextView.postDelayed(this, 1000L);
                }
                return;
            }
        }
    }
}
