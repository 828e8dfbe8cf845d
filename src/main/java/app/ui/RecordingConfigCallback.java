/*
 * Watches the system's list of active recording configurations. When any of them reports its
 * client as silenced, it asks the VoiceRecorder to interrupt with a fixed message. An empty list
 * means nothing is recording and is ignored.
 */
package app.ui;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {
    public final VoiceRecorder notifier;

    public RecordingConfigCallback(final VoiceRecorder notifier) {
        super();
        this.notifier = notifier;
    }

    @Override
    public final void onRecordingConfigChanged(final List<AudioRecordingConfiguration> list) {
        Intrinsics.checkNotNullParameter(list, "configs");
        if (list.isEmpty()) {
            return;
        }
        final Iterator<AudioRecordingConfiguration> iterator = list.iterator();
        // Stops at the first silenced configuration, so interruptIfActive is called at most once
        // per change notification.
        while (iterator.hasNext()) {
            if (iterator.next().isClientSilenced()) {
                this.notifier.interruptIfActive("\u7cfb\u7edf\u6682\u505c\u4e86\u9ea6\u514b\u98ce\uff0c\u672a\u81ea\u52a8\u53d1\u9001\u3002");
                break;
            }
        }
    }
}
