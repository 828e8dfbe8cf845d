package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import com.dorvovel.mobile.SmsVerificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS assistant's screen actions, chosen by kind: 1 turns receiving on or off, 2 to 5 open
 * the number check, recent records, help and phone pages, 6 saves the phone's name and turns
 * receiving on, 7 starts a check of the typed number, 8 asks the service for the device again, 9
 * opens the app's system settings (permission), 10 brings the connection list into view after
 * its filter changed, 11 ends a finished number check, and any other kind goes back.
 */
public final class SmsSettingsAction implements currentAccount.Action {
    public final SmsVerificationActivity activity;
    public final int kind;

    public SmsSettingsAction(SmsVerificationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        SmsVerificationActivity activity = this.activity;
        switch (this.kind) {
            case 1: {
                JSONObject record = activity.loadPairingRecord();
                if (activity.busy) {
                    break;
                }
                if (record != null && record.optBoolean("active")) {
                    activity.pauseReceiving();
                } else {
                    SmsVerificationActivity.startReceiving(activity, true, null, null, 12);
                }
                break;
            }
            case 2:
                activity.showPage(NavSection.CHECK, true);
                break;
            case 3:
                activity.showPage(NavSection.RECENT, true);
                break;
            case 4:
                activity.showPage(NavSection.HELP, true);
                break;
            case 5:
                activity.showPage(NavSection.PHONE, true);
                break;
            case 6: {
                String name = Y0.j_2.t0(activity.phoneName == null ? "" : activity.phoneName).toString();
                if (name.length() == 0) {
                    activity.statusMessage = "请填写这台手机的名称。";
                    activity.refreshUi();
                    break;
                }
                activity.hideKeyboard();
                SmsVerificationActivity.startReceiving(activity, true, name, null, 8);
                break;
            }
            case 7: {
                EditText field = activity.numberField;
                String number = field == null ? "" : field.getText().toString().replaceAll("[\\s-]", "");
                try {
                    new ActionTask2(activity, new JSONObject().put("number", number), false, 2).b();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                break;
            }
            case 8:
                activity.lastUpdated = 0L;
                activity.handler.removeCallbacks(activity.poller);
                activity.handler.post(activity.poller);
                break;
            case 9:
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
                break;
            case 10:
                if (activity.filterView != null) {
                    activity.scrollView.smoothScrollTo(0, activity.filterView.getTop());
                }
                break;
            case 11:
                activity.busy = false;
                activity.statusMessage = "";
                activity.refreshUi();
                break;
            default:
                activity.goBack();
                break;
        }
        return D0.i_2.a;
    }
}
