/*
 * Connects the positive button of an AlertDialog to one of two click handlers once the dialog
 * appears, then moves focus to its text field. One constructor prepares name entry for a
 * ProjectManager, with a length limit, a callback and two listeners. The other carries the
 * closure, login and challenge id and lets the caller pick the kind. Fields that the chosen case
 * does not use are left null or zero.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Installs the positive-button handler once the dialog is shown, because getButton returns null
 * before that. Setting the listener on the button itself keeps the dialog open until
 * NameConfirmListener decides (kind 1) or, for the account-closure code prompt (kind 0),
 * InputClickListener 0 has checked the code and submitted it through the AccountClosure.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    /**
     * Limit forwarded to NameConfirmListener; the account-closure constructor sets it to zero and
     * never reads it.
     */
    public final int maxLength;
    public final R0.m_2 onCancel;
    public final R0.m_2 onConfirm;
    public final ProjectManager presenter;
    public final Q0.q_2 callback;
    /**
     * 0 selects InputClickListener and any other value selects NameConfirmListener; the first
     * constructor always sets 1.
     */
    public final int kind;
    public final AccountClosure closure;
    public final String login;
    public final String challengeId;

    public DialogShowListener(int maxLength, Q0.q_2 callback, R0.m_2 onConfirm, R0.m_2 onCancel, ProjectManager projectManager, AlertDialog alertDialog, EditText editText) {
        this.dialog = alertDialog;
        this.input = editText;
        this.maxLength = maxLength;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.presenter = projectManager;
        this.callback = callback;
        this.kind = 1;
        this.closure = null;
        this.login = null;
        this.challengeId = null;
    }

    public DialogShowListener(AlertDialog alertDialog, EditText editText, AccountClosure closure, String login, String challengeId, int kind) {
        this.dialog = alertDialog;
        this.input = editText;
        this.maxLength = 0;
        this.onConfirm = null;
        this.onCancel = null;
        this.presenter = null;
        this.callback = null;
        this.kind = kind;
        this.closure = closure;
        this.login = login;
        this.challengeId = challengeId;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        View button = this.dialog.getButton(-1);
        EditText editText = this.input;
        switch (this.kind) {
            case 0:
                button.setOnClickListener(new InputClickListener(editText, this.dialog, this.closure, this.login, this.challengeId, 0));
                break;
            default:
                R0.m_2 resultListener = this.onConfirm;
                R0.m_2 resultListener2 = this.onCancel;
                Q0.q_2 callback = this.callback;
                button.setOnClickListener(new NameConfirmListener(this.maxLength, callback, resultListener, resultListener2, this.presenter, this.dialog, editText));
        }
        // Focus is requested after the click listener is installed, and this happens on every
        // show.
        editText.requestFocus();
    }
}
