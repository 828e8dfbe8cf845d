package app.ui;

import app.runtime.ResultHolder;

import com.dorvovel.mobile.MainActivity;

/**
 * What the assistant settings dialog saves against: the activity, the workspace it showed when the
 * dialog opened (scope), the account scope the request is sent for (session), and the last sent
 * payload and request id, kept across retries so that resending the same payload reuses its id.
 */
public final class DismissCallback {
    public final MainActivity activity;
    public final LedgerScope scope;
    public final LedgerScope session;
    public final ResultHolder payloadRef = new ResultHolder();
    public final ResultHolder requestIdRef = new ResultHolder();

    public DismissCallback(MainActivity activity, LedgerScope scope, LedgerScope session) {
        this.activity = activity;
        this.scope = scope;
        this.session = session;
    }
}
