package app.battery;

import app.ui.DispatchReceiver;

/**
 * Runs on the BatteryNotifier's handler (kind 1): records whether the device is now on battery.
 */
public final class BatteryTask implements Runnable {
    public final int kind;
    public final DispatchReceiver receiver;
    public final boolean unplugged;

    public BatteryTask(int kind, DispatchReceiver receiver, boolean unplugged) {
        this.kind = kind;
        this.receiver = receiver;
        this.unplugged = unplugged;
    }

    @Override
    public final void run() {
        ((BatteryNotifier) this.receiver.target).onBattery = this.unplugged;
    }
}
