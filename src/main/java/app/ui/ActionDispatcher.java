package app.ui;

import android.app.AlertDialog;

import com.dorvovel.mobile.AppLoginScannerActivity;
import com.dorvovel.mobile.ReportWebActivity;
import com.dorvovel.mobile.SourceConnectionActivity;

import java.io.File;
import java.io.FileInputStream;

/**
 * The no-argument lambdas behind buttons and deferred calls; kind picks the lambda and the type of
 * target:
 * 0 reads the account that AccountClosure is about to close, 1 leaves the LedgerScreen's page,
 * 2 closes the QR scanner the way back does, 4 opens the converted attachment File for reading,
 * 7 runs the wrapped share action, 8 folds the QuestionPagerView away, keeping the answers, 12
 * opens the ReportPanelView's search over all groups, 13 dismisses the search dialog, 14 leaves
 * the ReportWebActivity, 16 runs the section's ClearInputAction and 17 closes the
 * SourceConnectionActivity.
 */
public final class ActionDispatcher implements Q0.a_2, currentAccount.AssistantStore {
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object b() {
        try {
            switch (this.kind) {
                case 0:
                    // Runs on the worker: the account as it is now, whose profile tells
                    // AccountClosureHandler 2 whether to ask for the password or the phone.
                    return ((AccountClosure) this.target).apiClient.e("/v1/account", null);
                case 1:
                    ((LedgerScreen) this.target).activity.finish();
                    return D0.i_2.a;
                case 2:
                    ((AppLoginScannerActivity) this.target).confirm();
                    return D0.i_2.a;
                case 4:
                    return new FileInputStream((File) ((R0.m_2) this.target).b);
                case 7:
                    ((Q0.a_2) this.target).b();
                    return D0.i_2.a;
                case 8: {
                    currentAccount.AssistantStore onClose = ((QuestionPagerView) this.target).onClose;
                    if (onClose != null) {
                        onClose.b();
                    }
                    return D0.i_2.a;
                }
                case 12:
                    ((ReportPanelView) this.target).showSearchDialog(null);
                    return D0.i_2.a;
                case 13:
                    ((AlertDialog) this.target).dismiss();
                    return D0.i_2.a;
                case 14:
                    ((ReportWebActivity) this.target).finish();
                    return D0.i_2.a;
                case 16:
                    ((ClearInputAction) this.target).invoke();
                    return D0.i_2.a;
                default:
                    ((SourceConnectionActivity) this.target).finish();
                    return D0.i_2.a;
            }
        } catch (Exception e) {
            throw ActionDispatcher.<RuntimeException>sneakyThrow(e);
        }
    }

    public final Object run() {
        return b();
    }

    public final Object call() {
        return b();
    }

    @Override
    public final Object invoke() {
        return b();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
