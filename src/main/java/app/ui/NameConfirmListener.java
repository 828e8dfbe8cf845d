/*
 * Confirms a name typed into a dialog. It validates the trimmed text, keeps a request id that
 * changes only when the name changes, locks the positive button and the input, and passes the
 * name, the id and a MultiStepCallback holding those views to the supplied callback.
 */
package app.ui;

import android.view.View;

public final class NameConfirmListener implements android.view.View.OnClickListener {
    public final int maxLength;
    public final Q0.q_2 callback;
    public final R0.m_2 nameRef;
    public final R0.m_2 idRef;
    public final ProjectManager helper;
    public final android.app.AlertDialog dialog;
    public final android.widget.EditText input;

    public NameConfirmListener(int maxLength, Q0.q_2 callback, R0.m_2 resultHolder, R0.m_2 resultHolder2, ProjectManager projectManager, android.app.AlertDialog alertDialog, android.widget.EditText editText) {
        this.input = editText;
        this.maxLength = maxLength;
        this.callback = callback;
        this.nameRef = resultHolder;
        this.idRef = resultHolder2;
        this.helper = projectManager;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        String text = Y0.j_2.t0(input.getText().toString()).toString();
        int length = text.length();
        final int limit = this.maxLength;
        // Length is counted in code points, so with a limit of 20 an emoji counts as one, and an
        // empty trimmed name is rejected.
        if (length == 0 || text.codePointCount(0, text.length()) > limit) {
            this.input.setError("请输入 1–" + limit + " 字的名称。");
            return;
        }

        // A resubmit with the same name keeps the earlier request id; only a changed name gets a
        // new one.
        if (!text.equals(this.nameRef.b)) {
            this.nameRef.b = text;
            this.idRef.b = ProjectManager.newRequestId();
        }

        // -1 is the dialog's positive button; it and the input are disabled so the name cannot be
        // submitted twice while the callback runs.
        View button = dialog.getButton(-1);
        button.setEnabled(false);
        android.widget.EditText editText = this.input;
        editText.setEnabled(false);

        Object id = this.idRef.b;
        MultiStepCallback multiStepCallback = new MultiStepCallback(this.dialog, button, editText, this.helper, 0);
        this.callback.a(text, id, multiStepCallback);
    }
}
