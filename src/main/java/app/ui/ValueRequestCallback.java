package app.ui;

import com.dorvovel.mobile.MainActivity;

/**
 * The main-thread ends of ValueRequestTask, each handing on to the caller's done callback; kind
 * picks the end: 0 an accepted invitation, 2 fetched bytes, 3 a saved nickname (the response), and
 * 1 and 4 the failures of the invitation and of the nickname, handed on with a message the user
 * can read (the server's, else a fixed one).
 */
public final class ValueRequestCallback implements Q0.l_2 {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope scope;
    public final Q0.l_2 done;

    public ValueRequestCallback(MainActivity activity, LedgerScope scope, Q0.l_2 done, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.scope = scope;
        this.done = done;
    }

    @Override
    public final Object f(Object value) {
        // A result that arrives after the screen is gone has nobody to show it to.
        if (this.activity.isDestroyed()) {
            return D0.i_2.a;
        }
        switch (this.kind) {
            case 1:
                this.done.f(readable((Throwable) value, "暂时无法加入团队，请稍后重试。"));
                return D0.i_2.a;
            case 4:
                this.done.f(readable((Throwable) value, "昵称未能保存，请稍后重试。"));
                return D0.i_2.a;
            default:
                this.done.f(value);
                return D0.i_2.a;
        }
    }

    private static Throwable readable(Throwable error, String fallback) {
        String message = error.getMessage();
        return message == null || message.length() == 0 ? new IllegalStateException(fallback, error) : error;
    }
}
