package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * The end of a step that a dialog or screen waits for, picked by kind. Kinds 0 to 2 get the
 * error of a change, or null (or the answer) when it was made: 0 closes a name dialog of ProjectManager, 1
 * reloads the archive list after a restore, 2 closes the nickname dialog of SettingsDialog. On an
 * error, kinds 0 and 2 enable the dialog again and show the message at the field. Kind 4 passes an
 * inline report on to done while the activity still shows the workspace it was loaded for.
 */
public final class MultiStepCallback implements Q0.l_2 {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object view;
    public final Object extra;

    /** Kind 0: the name dialog, its confirm button and field, and the manager that opened it. */
    public MultiStepCallback(AlertDialog dialog, View button, EditText input, ProjectManager manager, int kind) {
        this.kind = kind;
        this.owner = manager;
        this.target = dialog;
        this.view = button;
        this.extra = input;
    }

    /** Always kind 1: the archive dialog's load counter and list. */
    public MultiStepCallback(R0.l_2 state, ProjectManager manager, AlertDialog dialog, LinearLayout container) {
        this.kind = 1;
        this.owner = manager;
        this.target = dialog;
        this.view = container;
        this.extra = state;
    }

    /** Always kind 2: the settings dialog, the new nickname, the nickname dialog and its field. */
    public MultiStepCallback(SettingsDialog host, String name, AlertDialog dialog, EditText input) {
        this.kind = 2;
        this.owner = host;
        this.target = dialog;
        this.view = name;
        this.extra = input;
    }

    /** Kind 4: the activity and workspace the report was asked for, its id and done. */
    public MultiStepCallback(MainActivity activity, LedgerScope scope, String id, Q0.l_2 done, int kind) {
        this.kind = kind;
        this.owner = activity;
        this.target = scope;
        this.view = id;
        this.extra = done;
    }

    /** The same as f, for callers that hand on a result. */
    public final void onResult(Object result) {
        f(result);
    }

    @Override
    public final Object f(Object result) {
        switch (this.kind) {
            case 0:
            case 2: {
                AlertDialog dialog = (AlertDialog) this.target;
                if (!dialog.isShowing()) {
                    return D0.i_2.a;
                }
                // Success comes as null, or as the server's answer; an error as its Throwable or
                // message.
                if (result == null || result instanceof org.json.JSONObject) {
                    dialog.dismiss();
                    if (this.kind == 2) {
                        ((SettingsDialog) this.owner).refresh();
                    }
                    return D0.i_2.a;
                }
                EditText input = (EditText) this.extra;
                dialog.getButton(-1).setEnabled(true);
                input.setEnabled(true);
                input.setError(result instanceof Throwable ? ProjectManager.errorMessage((Throwable) result) : String.valueOf(result));
                return D0.i_2.a;
            }
            case 1: {
                AlertDialog dialog = (AlertDialog) this.target;
                ProjectManager manager = (ProjectManager) this.owner;
                if (!dialog.isShowing()) {
                    return D0.i_2.a;
                }
                if (result != null) {
                    new AlertDialog.Builder(manager.activity).setMessage(ProjectManager.errorMessage((Throwable) result)).setPositiveButton("好", null).show();
                    return D0.i_2.a;
                }
                // The restored item leaves the list: the archive is read again from its first
                // page under a new load number.
                ProjectManager.showArchive(manager, dialog, (R0.l_2) this.extra, (LinearLayout) this.view);
                return D0.i_2.a;
            }
            default: {
                MainActivity activity = (MainActivity) this.owner;
                if (Intrinsics.areEqual(activity.currentWorkspace, this.target)) {
                    ((Q0.l_2) this.extra).f(result);
                }
                return D0.i_2.a;
            }
        }
    }
}
