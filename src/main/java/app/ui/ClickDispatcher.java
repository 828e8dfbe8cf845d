/*
 * Forwards a view click to the held Q0.a_2 action by calling its b() method. The stored kind picks
 * a branch of the switch. Every branch, the default included, makes that same single call, so any
 * kind value behaves alike, even one outside 0 to 7.
 */
package app.ui;

import android.view.View;

import com.dorvovel.mobile.SmsVerificationActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Q0.a_2 action;

    public ClickDispatcher(Q0.a_2 action, int i) {
        this.kind = i;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The value that b() returns is ignored in every branch.
        switch (this.kind) {
            case 0:
                this.action.b();
                return;
            case 1:
                this.action.b();
                return;
            case 2:
                this.action.b();
                return;
            case 3:
                this.action.b();
                return;
            case 4:
                this.action.b();
                return;
            case 5:
                this.action.b();
                return;
            case 6:
                this.action.b();
                return;
            case 7:
                this.action.b();
                return;
            default:
                int i = SmsVerificationActivity.DEFAULT_FLAG;
                this.action.b();
                return;
        }
    }
}
