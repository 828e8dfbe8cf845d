/*
 * Click handler that passes its stored tag to the owning share sheet's toggleSelection; the kind
 * value is kept, but both branches of the switch make the same call.
 */
package app.ui;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Chooses a branch in onClick; 0 and any other value currently behave alike.
     */
    public final int kind;
    public final ShareSheet owner;
    public final String tag;

    public ActionClickListener2(ShareSheet owner, String tag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                owner.toggleSelection(tag);
                return;
            default:
                owner.toggleSelection(tag);
                return;
        }
    }
}
