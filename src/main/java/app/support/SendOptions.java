package app.support;

import android.content.Context;

import app.runtime.ResultHolder;
import app.ui.InviteJoinDialog;
import app.ui.ProjectTask2;
import app.ui.QuestionPagerView;
import app.ui.ShareIntakeManager;

/**
 * One-argument callbacks with one captured value; kind picks the lambda:
 * 3 passes the page a QuestionPagerView's scroller settled on to the view's page listener, 4 ends
 * an InviteJoinDialog's join (null, the join done, closes the dialog; a failure's text is shown as
 * the dialog's status), 5 runs the captured action once the outbox entry is stored, 6
 * keeps a failure in the captured holder, and 8 schedules the shared-intake job again when the
 * startup path asks for it.
 */
public final class SendOptions implements functions.Callback {
    public final int kind;
    public final Object target;

    public SendOptions(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object f(Object value) {
        switch (this.kind) {
            case 3: {
                QuestionPagerView view = (QuestionPagerView) this.target;
                if (view.onPage != null) {
                    view.onPage.f(value);
                }
                return D0.i_2.a;
            }
            case 4: {
                InviteJoinDialog dialog = (InviteJoinDialog) this.target;
                // Results that arrive after the dialog has closed are dropped.
                if (!dialog.isShowing()) {
                    return D0.i_2.a;
                }
                dialog.busy = false;
                // ResultHandler 0 hands null once the team is joined (the session is applied
                // next), and 1 the failure's text.
                if (value == null) {
                    dialog.dismiss();
                    return D0.i_2.a;
                }
                dialog.statusText = value.toString();
                dialog.render();
                return D0.i_2.a;
            }
            case 5:
                ((ProjectTask2) this.target).b();
                return D0.i_2.a;
            case 6:
                ((ResultHolder) this.target).result = value;
                return D0.i_2.a;
            default:
                if (((Boolean) value).booleanValue()) {
                    ShareIntakeManager.INSTANCE.scheduleJob((Context) this.target, false);
                }
                return D0.i_2.a;
        }
    }
}
