// Stand-in for androidx.lifecycle.viewmodel.CreationExtras.Empty, under the name the code uses.
package viewmodel.extras;

public final class EmptyCreationExtras extends CreationExtras {
    public static final EmptyCreationExtras INSTANCE = new EmptyCreationExtras();

    private EmptyCreationExtras() {
    }
}
