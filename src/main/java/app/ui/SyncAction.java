/*
 * Submits an outbox entry in one of two ways chosen by kind. Kind 0 asks the activity to fetch
 * with reauthentication, handing it a kind-1 copy of this action with the same activity, scope,
 * key and session. Any other kind submits key to the outbox in scope with SendOptions of 5 and the
 * session.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import app.check.Intrinsics.Checks;
import app.support.SendOptions;
import currentAccount.Action;

public final class SyncAction implements Action {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope scope;
    public final String key;
    public final ProjectTask2 session;

    public SyncAction(MainActivity mainActivity, LedgerScope ledgerScope,
            String str, ProjectTask2 projectTask2, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.scope = ledgerScope;
        this.key = str;
        this.session = projectTask2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int i = MainActivity.staticInitMarker;
                return this.activity.fetchWithReauth(this.scope,
                        new SyncAction(
                                this.activity, this.scope, this.key, this.session, 1));
            default:
                Outbox messageOutbox = this.activity.outbox;
                // A null outbox goes to the uninitialized-property check and then throws instead
                // of returning a result.
                if (messageOutbox != null) {
                    return messageOutbox.submitOutbox(this.scope, this.key,
                            new SendOptions(5, this.session));
                }
                Checks.throwUninitialized("outbox");
                throw null;
        }
    }
}
