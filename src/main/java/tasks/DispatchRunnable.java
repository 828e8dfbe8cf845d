package tasks;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.ui.ConnectionFilterView;
import app.ui.LedgerScreen;
import app.ui.ShareSheet;
import app.ui.TokenSlot;
import app.ui.VoiceRecorder;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportWebActivity;
import com.dorvovel.mobile.ShareMembersActivity;
import com.dorvovel.mobile.SmsVerificationActivity;
import com.dorvovel.mobile.UnderstandingActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

import app.runtime.ResultHolder;

/**
 * The runnables that background work posts back (or hands to an executor) with one captured
 * value; kind picks the lambda and the owner's type:
 * 1 tells the LedgerScreen's user whether the export was saved (Done or a Failure),
 * 4 hands the audio save result to its callback, 6 ends a failed share-sheet export, 9 releases
 * the MainActivity's greeting-sync slot after a failed sync, 13 tells whether the report was
 * saved (a kotlin.Result), 15 reports a failed member lookup and closes ShareMembersActivity,
 * 17 scrolls the ConnectionFilterView's tab strip to the selected platform, 20 refreshes the SMS
 * pairing record on the executor, 23 shows a failed memory load, 24 hands the VoiceRecorder's
 * final draft to its finish callback and 25 hands it a new capture state.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public DispatchRunnable(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        Object value = this.value;
        switch (this.kind) {
            case 1: {
                Throwable failure = value instanceof result.Failure ? ((result.Failure) value).exception : null;
                showOutcome(((LedgerScreen) this.owner).activity, failure);
                return;
            }
            case 4:
                ((Q0.l_2) this.owner).f(value);
                return;
            case 6: {
                ShareSheet sheet = (ShareSheet) this.owner;
                sheet.busy = false;
                sheet.refreshUi();
                Toast.makeText(sheet.activity, messageOf((Throwable) value, "暂时无法分享，请稍后重试。"), Toast.LENGTH_LONG).show();
                return;
            }
            case 9: {
                // Only the sync that still owns the slot frees it, so a later sync can start.
                TokenSlot slot = ((MainActivity) this.owner).eventBus;
                if (slot.slot == value) {
                    slot.slot = null;
                }
                return;
            }
            case 13:
                showOutcome((ReportWebActivity) this.owner, kotlinFailure(value));
                return;
            case 15: {
                ShareMembersActivity activity = (ShareMembersActivity) this.owner;
                Toast.makeText(activity, messageOf((Throwable) value, "暂时无法读取，请稍后重试。"), Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            case 17: {
                ConnectionFilterView view = (ConnectionFilterView) this.owner;
                List groups = (List) value;
                for (int index = 0; index < groups.size(); index++) {
                    if (java.util.Objects.equals(((D0.g_2) groups.get(index)).a, view.state.platform)) {
                        View tab = view.tabs.getChildAt(index);
                        if (tab != null) {
                            view.tabScroll.smoothScrollTo(tab.getLeft(), 0);
                        }
                        return;
                    }
                }
                return;
            }
            case 20:
                ((SmsVerificationActivity) this.owner).refreshPairing((JSONObject) value);
                return;
            case 23: {
                UnderstandingActivity activity = (UnderstandingActivity) this.owner;
                activity.loading = false;
                activity.statusView.setText(messageOf((Throwable) value, "暂时无法读取企业认知，请稍后重试。"));
                activity.statusView.setVisibility(View.VISIBLE);
                return;
            }
            case 24:
                ((VoiceRecorder) this.owner).onFinished.f(((ResultHolder) value).result);
                return;
            default:
                ((VoiceRecorder) this.owner).onStateChanged.f(value);
                return;
        }
    }

    private static void showOutcome(Activity activity, Throwable failure) {
        Toast.makeText(activity, failure == null ? "已保存" : messageOf(failure, "保存失败，请重试。"), Toast.LENGTH_LONG).show();
    }

    private static String messageOf(Throwable error, String fallback) {
        String message = error != null ? error.getMessage() : null;
        return message == null || message.length() == 0 ? fallback : message;
    }

    /** The failure of a boxed kotlin.Result, or null; its accessors are reachable only by reflection. */
    private static Throwable kotlinFailure(Object result) {
        try {
            Method unbox = kotlin.Result.class.getMethod("unbox-impl");
            Method exceptionOrNull = kotlin.Result.class.getMethod("exceptionOrNull-impl", Object.class);
            return (Throwable) exceptionOrNull.invoke(null, unbox.invoke(result));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
