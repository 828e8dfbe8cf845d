package app.battery;

import android.os.Handler;

/**
 * Tracks whether the device runs on battery. Its DispatchReceiver hears the battery broadcasts
 * and BatteryTask records each change on the container handler's thread.
 */
public final class BatteryNotifier {
    public final Handler container;
    /** True while the device is on battery (not plugged in). */
    public boolean onBattery;

    public BatteryNotifier(Handler container) {
        this.container = container;
    }
}
