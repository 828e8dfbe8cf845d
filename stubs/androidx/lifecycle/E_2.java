// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (minified E_2): the fields the code's delayed-pause step reads.
package androidx.lifecycle;

public final class E_2 {
    /** startedCounter */
    public int a;
    /** resumedCounter */
    public int b;
    /** pauseSent */
    public boolean c = true;
    /** stopSent */
    public boolean d = true;
    /** The process's lifecycle registry. */
    public final Registry f = new Registry();

    /** LifecycleRegistry's part that the step uses: handleLifecycleEvent (e). */
    public static final class Registry {
        public m_2 lastEvent;

        public void e(m_2 event) {
            lastEvent = event;
        }
    }
}
