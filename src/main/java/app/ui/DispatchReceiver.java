/*
 * Handles broadcasts for two unrelated owners, chosen by kind. Kind 0 stops playback on a
 * VoiceSelectDialog. Any other kind reacts only to battery-changed broadcasts and posts a
 * BatteryTask onto the BatteryNotifier's handler.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.battery.BatteryNotifier;
import app.battery.BatteryTask;

public final class DispatchReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public DispatchReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                ((VoiceSelectDialog) this.target).stopPlayback();
                break;
            default:
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    // The device counts as unplugged when "plugged" is 0 (on battery) or the extra
                    // is missing (-1); a value such as 2 for USB gives false.
                    boolean isUnplugged = intent.getIntExtra("plugged", -1) <= 0;
                    Handler handler = ((BatteryNotifier) this.target).container;
                    handler.post(new BatteryTask(1, this, isUnplugged));
                }
                break;
        }
    }
}
