/*
 * Writes a value coming from a settings control into the renderer's snapshot, then runs the
 * renderer's callback so the change is applied. The mode fixed at construction chooses the value
 * type and the key form. Mode 0 stores a boolean under the plain key, mode 1 an int under
 * "briefing:" plus the key, mode 2 an int under the plain key, and any other mode a boolean under
 * "table:" plus the key. For example, key "x" with mode 3 and true stores "table:x" = true.
 */
package app.ui;

import functions.Callback;
import lang.VoidResult;

public final class PrefsWriter implements Callback {
    public final int mode;
    public final ReportRenderer store;
    public final String key;

    public PrefsWriter(ReportRenderer store, String key, int mode) {
        this.mode = mode;
        this.store = store;
        this.key = key;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            // The casts throw if the argument has the wrong type, and a null argument fails on
            // unboxing before anything is stored.
            switch (mode) {
                case 0:
                    Boolean enabled = (Boolean) obj;
                    ReportRenderer store = this.store;
                    store.snapshot.put(key, enabled.booleanValue());
                    store.callback.run();
                    return VoidResult.INSTANCE;
                case 1:
                    int value2 = ((Integer) obj).intValue();
                    ReportRenderer store2 = this.store;
                    store2.snapshot.put("briefing:" + key, value2);
                    store2.callback.run();
                    return VoidResult.INSTANCE;
                case 2:
                    int value = ((Integer) obj).intValue();
                    ReportRenderer store3 = this.store;
                    store3.snapshot.put(key, value);
                    store3.callback.run();
                    return VoidResult.INSTANCE;
                default:
                    Boolean enabled3 = (Boolean) obj;
                    ReportRenderer store4 = this.store;
                    store4.snapshot.put("table:" + key, enabled3.booleanValue());
                    store4.callback.run();
                    return VoidResult.INSTANCE;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
