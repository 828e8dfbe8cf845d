// Stand-in for androidx.activity.OnBackPressedDispatcher (an AAR not on the class path): the member the code calls.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

/** Tracks whether any registered back callback is enabled. */
public class OnBackPressedDispatcher {
    public final List<Object> callbacks = new ArrayList<>();
    public boolean hasEnabledCallbacks;
    public final Runnable onHasEnabledCallbacksChanged;

    public OnBackPressedDispatcher(Runnable onHasEnabledCallbacksChanged) {
        this.onHasEnabledCallbacksChanged = onHasEnabledCallbacksChanged;
    }

    /** Recounts the callbacks; the listener hears of a change only. */
    public void updateEnabledCallbacks() {
        boolean enabled = !callbacks.isEmpty();
        if (enabled != hasEnabledCallbacks) {
            hasEnabledCallbacks = enabled;
            if (onHasEnabledCallbacksChanged != null) {
                onHasEnabledCallbacksChanged.run();
            }
        }
    }
}
