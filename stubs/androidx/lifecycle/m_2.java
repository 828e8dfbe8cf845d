// Stand-in for androidx.lifecycle.Lifecycle.Event (minified m_2), as the code's copy of ProcessLifecycleOwner sends it.
package androidx.lifecycle;

public enum m_2 {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
}
