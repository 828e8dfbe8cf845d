package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Installs the positive-button handler once the dialog is shown, because getButton returns null
 * before that. Setting the listener on the button itself keeps the dialog open until
 * NameConfirmListener decides.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final int maxLength;
    public final R0.m_2 onCancel;
    public final R0.m_2 onConfirm;
    public final ProjectManager presenter;
    public final Q0.q_2 callback;

    public DialogShowListener(int maxLength, Q0.q_2 callback, R0.m_2 onConfirm, R0.m_2 onCancel, ProjectManager projectManager, AlertDialog alertDialog, EditText editText) {
        this.dialog = alertDialog;
        this.input = editText;
        this.maxLength = maxLength;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.presenter = projectManager;
        this.callback = callback;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        View button = this.dialog.getButton(-1);
        EditText editText = this.input;
        R0.m_2 resultListener = this.onConfirm;
        R0.m_2 resultListener2 = this.onCancel;
        Q0.q_2 callback = this.callback;
        button.setOnClickListener(new NameConfirmListener(this.maxLength, callback, resultListener, resultListener2, this.presenter, this.dialog, editText));
        // Focus moves to the input so typing can start at once.
        editText.requestFocus();
    }
}
