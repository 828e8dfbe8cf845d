// Stand-in for androidx.lifecycle.ViewModel (lifecycle-viewmodel, an AAR not on the class path).
package androidx.lifecycle;

public abstract class ViewModel {
    /** Called once when the owning store is cleared. */
    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
