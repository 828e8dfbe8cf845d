/*
 * Abstract runtime exception that carries the Fragment involved along with a message; a null
 * fragment fails the parameter check.
 */
package fragment.error;

import androidx.fragment.app.Fragment;

import app.check.Intrinsics;

public abstract class FragmentStateException extends RuntimeException {
    public final Fragment fragment;

    public FragmentStateException(Fragment fragment, String message) {
        super(message);
        Intrinsics.checkNotNullParameter("fragment", fragment);
        this.fragment = fragment;
    }
}
