package app.ui;

import android.app.AlertDialog;

import com.dorvovel.mobile.UnderstandingActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * The types of target and extra depend on mode. Mode 0 shows raw records from an ArrayList. Mode 1
 * finishes a voice draft by request id. Mode 4 restores the understanding page's scroll. Any other mode passes the string to a callback.
 */
public final class ValueTask implements Q0.a_2 {
    public final Serializable extra;
    public final int mode;
    public final Object target;

    public ValueTask(Object target, Serializable extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object b() {
        try {
            String optStringOrEmpty;
            switch (this.mode) {
                case 0:
                    int i = UnderstandingActivity.NO_FLAGS;
                    String message = E0.n_2.j0((ArrayList) this.extra, "\n\n", new ValueMapper(14), 30);
                    UnderstandingActivity understandingActivity = (UnderstandingActivity) this.target;
                    understandingActivity.getClass();
                    // The close button has no listener, so pressing it only dismisses the dialog.
                    new AlertDialog.Builder(understandingActivity).setTitle("原始记录").setMessage(message).setPositiveButton("关闭", null).show();
                    return D0.i_2.a;
                case 1:
                    VoiceSession voiceSession = (VoiceSession) this.target;
                    JSONObject currentDraft = voiceSession.currentDraft();
                    // With no current draft, the request id stays null.
                    if (currentDraft != null) {
                        optStringOrEmpty = AssistantUtils.optStringOrEmpty("request_id", currentDraft);
                    } else {
                        optStringOrEmpty = null;
                    }
                    // Only a draft for this request that was released and validated may finish streaming.
                    if (Intrinsics.areEqual(optStringOrEmpty, (String) this.extra) && currentDraft.optBoolean("release_authorized") && currentDraft.optBoolean("valid")) {
                        // phase and stream_finish_requested are set on the same object before the
                        // single save, so both changes are stored together.
                        currentDraft.put("phase", "processing").put("stream_finish_requested", true);
                        voiceSession.saveDraft(currentDraft);
                        return D0.i_2.a;
                    }
                    // Any other draft state ends in IllegalStateException, which b() rethrows
                    // unchanged.
                    throw new IllegalStateException("录音未确认发送。");
                case 4:
                    // The understanding page's rebuilt body goes back to where it was scrolled.
                    ((UnderstandingActivity) this.target).scrollView.scrollTo(0, (Integer) this.extra);
                    return D0.i_2.a;
                default:
                    R0.m_2 callback = (R0.m_2) this.target;
                    return callback.a((String) this.extra);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
