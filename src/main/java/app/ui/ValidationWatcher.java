/*
 * Holds every value needed to redraw a report dialog's item list and passes them all, unchanged,
 * to ReportPanelView.refreshItemList on each text change. The list and holder are kept by
 * reference, so changes made to them elsewhere show up in later calls.
 */
package app.ui;

/**
 * Re-validates the dialog's input on every text change by delegating to ReportPanelView.
 */
public final class ValidationWatcher implements android.text.TextWatcher {
    public final android.widget.LinearLayout container;
    public final android.widget.EditText input;
    public final ReportPanelView owner;
    public final android.widget.TextView counter;
    public final boolean enabled;
    public final String hint;
    public final java.util.ArrayList items;
    public final R0.m_2 holder;
    public final android.app.AlertDialog dialog;

    public ValidationWatcher(android.widget.LinearLayout container, android.widget.EditText input, ReportPanelView owner, android.widget.TextView counter, boolean enabled, String str, java.util.ArrayList items, R0.m_2 holder, android.app.AlertDialog alertDialog) {
        this.container = container;
        this.input = input;
        this.owner = owner;
        this.counter = counter;
        this.enabled = enabled;
        this.hint = str;
        this.items = items;
        this.holder = holder;
        this.dialog = alertDialog;
    }

    /**
     * Left empty; all the work happens in onTextChanged.
     */
    @Override // android.text.TextWatcher
    public final void afterTextChanged(android.text.Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Runs on every keystroke, including deletions, since onTextChanged fires for any change
        // to the input's text.
        ReportPanelView.refreshItemList(this.container, this.input, this.owner, this.counter, this.enabled, this.hint, this.items, this.holder, this.dialog);
    }
}
