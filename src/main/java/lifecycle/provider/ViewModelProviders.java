/*
 * Builds a ViewModelProvider from an owner's store; the owner must also implement
 * ViewModelStoreOwner or the cast throws.
 */
package lifecycle.provider;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class ViewModelProviders {
    public static ViewModelProvider createProvider(LifecycleOwner lifecycle) {
        return new ViewModelProvider(lifecycle, ((ViewModelStoreOwner) lifecycle).getViewModelStore());
    }
}
