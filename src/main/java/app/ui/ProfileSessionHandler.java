/*
 * Result handler for AccountDialog; its kind picks how an incoming JSON object is applied. Kind 0
 * handles a sessions response. If current is true, it dismisses the dialog and runs its callbacks.
 * Otherwise it stores the sessions list on the dialog and shows it. Any other kind stores the
 * profile object and shows the main account view.
 */
package app.ui;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileSessionHandler
        implements Q0.l_2 {
    public final int kind;
    public final AccountDialog dialog;

    public ProfileSessionHandler(AccountDialog accountDialog, int kind) {
        this.kind = kind;
        this.dialog = accountDialog;
    }

    @Override
    public final Object f(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    JSONObject jSONObject = (JSONObject) obj;
                    Intrinsics.checkNotNullParameter(jSONObject, "it");
                    // optBoolean yields false when current is missing, so such a response goes to
                    // the sessions branch.
                    if (jSONObject.optBoolean("current")) {
                        this.dialog.dismiss();
                        this.dialog.callbacks.b();
                    } else {
                        AccountDialog accountDialog = this.dialog;
                        JSONArray optJSONArray = jSONObject.optJSONArray("sessions");
                        List sessions;
                        if (optJSONArray != null) {
                            sessions = AssistantUtils.toJsonObjectList(optJSONArray);
                        } else {
                            sessions = null;
                        }
                        // When the sessions array is missing, E0.v_2.a is used, so the dialog's
                        // sessions are never set to null.
                        if (sessions == null) {
                            sessions = E0.v_2.a;
                        }
                        accountDialog.sessions = sessions;
                        accountDialog.showSessions();
                    }
                    return D0.i_2.a;
                }
                default:
                    JSONObject result = (JSONObject) obj;
                    Intrinsics.checkNotNullParameter(result, "it");
                    // getJSONObject throws JSONException when profile is missing. The error is
                    // rethrown unchecked, and the dialog keeps its old profile.
                    JSONObject profile = result.getJSONObject("profile");
                    Intrinsics.checkNotNullExpressionValue(profile, "getJSONObject(...)");
                    this.dialog.profile = profile;
                    this.dialog.showAccountMain("");
                    return D0.i_2.a;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
