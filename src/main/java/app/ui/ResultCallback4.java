package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

import app.runtime.ResultHolder;
import kotlin.jvm.internal.Intrinsics;

/**
 * The main-thread ends of ApiRequestHandler's default mode, the topic-suggestion requests: mode 0
 * passes the JSON result to callback, mode 1 the error's message. view.element is the
 * TopicSuggestionView the handler was made for (set once that view is built); a result that
 * arrives after the workspace changed or another suggestion view took its place is dropped.
 */
public final class ResultCallback4 implements Q0.l_2 {
    public final int mode;
    public final MainActivity activity;
    public final LedgerScope session;
    public final ResultHolder view;
    public final Q0.p_2 callback;

    public ResultCallback4(MainActivity mainActivity, LedgerScope ledgerScope, ResultHolder view, Q0.p_2 callback, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.session = ledgerScope;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final Object f(Object obj) {
        MainActivity mainActivity = this.activity;
        int i = MainActivity.INITIAL_STATE;
        if (Intrinsics.areEqual(mainActivity.currentWorkspace, this.session) && mainActivity.composerState == this.view.element) {
            switch (this.mode) {
                case 0:
                    this.callback.e((JSONObject) obj, null);
                    break;
                default:
                    // Only getMessage() is passed on, and it can be null.
                    this.callback.e(null, ((Exception) obj).getMessage());
                    break;
            }
        }
        return D0.i_2.a;
    }
}
