/*
 * Pauses audio playback through AudioPlaybackManager whenever any broadcast reaches this receiver.
 * Both arguments are checked for null first, and the intent's contents are never read.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.check.Intrinsics;

public final class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.Checks.checkNotNullParam("context", context);
        Intrinsics.Checks.checkNotNullParam("intent", intent);
        AudioPlaybackManager instance = AudioPlaybackManager.INSTANCE;
        AudioPlaybackManager.pause();
    }
}
