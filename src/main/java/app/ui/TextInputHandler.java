package app.ui;

import android.widget.Toast;

import lang.UnitValue;
import functions.Callback;
import app.check.Intrinsics.Checks;

public final class TextInputHandler implements Callback {
    public final int mode;
    public final SettingsDialog owner;

    public TextInputHandler(SettingsDialog settingsDialog, int i) {
        this.mode = i;
        this.owner = settingsDialog;
    }

    @Override // functions.Callback
    public final Object apply(Object obj) {
        int i = this.mode;
        String str = (String) obj;
        SettingsDialog settingsDialog = this.owner;
        // Mode 0 renames: it copies the session with the new name, notifies callbacks if one is
        // set, then redraws. Other modes treat the argument as an error message.
        switch (i) {
            case 0:
                Checks.checkParameter("name", str);
                settingsDialog.currentSession = UserSession.copy(settingsDialog.currentSession, str, null, 125);
                MainActivityCallbacks onLoggedOut = settingsDialog.callbacks;
                if (onLoggedOut != null) {
                    onLoggedOut.f(str);
                }
                settingsDialog.refresh();
                return UnitValue.INSTANCE;
            default:
                settingsDialog.loaded = false;
                if (str != null) {
                    // Duration 1 is Toast.LENGTH_LONG. A null message only resets the loaded flag.
                    Toast.makeText(settingsDialog.getContext(), str, 1).show();
                }
                return UnitValue.INSTANCE;
        }
    }
}
