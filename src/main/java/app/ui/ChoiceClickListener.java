/*
 * Runs an entry picked from a dialog list. Both kinds take the entry at the clicked position in
 * options and call b() on its b value, and a position past the end of the list throws.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ArrayList options;

    public ChoiceClickListener(ArrayList arrayList, int i) {
        this.kind = i;
        this.options = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ((Q0.a_2) ((D0.c_2) this.options.get(i)).b).b();
                return;
            default:
                ((Q0.a_2) ((D0.c_2) this.options.get(i)).b).b();
                return;
        }
    }
}
