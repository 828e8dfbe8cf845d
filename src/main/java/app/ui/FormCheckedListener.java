/*
 * Copies the checkbox state into PhoneLoginView.agreed, which LoginCodeTask sends as
 * termsAccepted with the login-code request.
 */
package app.ui;

import android.widget.CompoundButton;

public final class FormCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PhoneLoginView form;

    public FormCheckedListener(final PhoneLoginView form) {
        this.form = form;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean agreed) {
        this.form.agreed = agreed;
    }
}
