/*
 * Runs one of three account actions, chosen by variant, against the owning AccountDialog's
 * transport, workspace or field views. Variant 0 sends the name as the new display name. Variant 1
 * copies the dialog's edit fields and hands them to background work. Variant 2, set by the
 * two-argument constructor, posts to either the sessions or the reception-impact endpoint. Every
 * throwable leaving call, checked ones included, propagates unchanged through rethrow.
 */
package app.ui;

import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import collections.Maps;
import core.ResultFailure;
import result.Results;
import app.core.Unit;
import app.check.Intrinsics.Checks;

public final class AccountTask implements currentAccount.Action {
    public final int variant;
    public final AccountDialog owner;
    public final String name;

    /**
     * variant selects the branch in call; any value other than 0 and 1 takes the same path as 2.
     */
    public AccountTask(AccountDialog accountDialog, String str, int i) {
        this.variant = i;
        this.owner = accountDialog;
        this.name = str;
    }

    public AccountTask(String str, AccountDialog accountDialog) {
        this.variant = 2;
        this.name = str;
        this.owner = accountDialog;
    }

    @Override
    public final Object call() {
        try {
            int i = this.variant;
            AccountDialog accountDialog = this.owner;
            switch (i) {
                case 0:
                    ApiClient apiClient = accountDialog.transport;
                    JSONObject put = new JSONObject().put("displayName", this.name);
                    Checks.checkNotNullExpressionValue("put(...)", put);
                    // The profile update is sent as a PUT scoped to the dialog's workspace, with a
                    // body holding only displayName.
                    return apiClient.putJson("/v1/account/profile", accountDialog.workspace, put);
                case 1:
                    LinkedHashMap linkedHashMap = accountDialog.fieldViews;
                    // The texts are copied into plain strings here, keyed like fieldViews and kept
                    // in its insertion order, so the async work receives values rather than views.
                    // The capacity hint sizes the map for the known entry count.
                    Map map = new LinkedHashMap(Maps.mapCapacity(linkedHashMap.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        map.put(entry.getKey(), ((EditText) entry.getValue()).getText().toString());
                    }
                    String str = this.name;
                    // The task and the callback receive the same name. call returns Unit at once
                    // and does not wait for either of them.
                    accountDialog.runAsync(new ActionTask5(map, accountDialog, str, 0), new ProfileUpdateCallback(accountDialog, str, 1));
                    return Unit.INSTANCE;
                default:
                    // Only the exact string "sessions" selects the sessions endpoint; any other
                    // name falls through to the reception-impact request.
                    boolean equals = this.name.equals("sessions");
                    if (equals) {
                        return accountDialog.transport.postJson("/v1/account/sessions", accountDialog.workspace, null);
                    }
                    Object obj;
                    // A failing sessions request propagates to the caller. A failing
                    // reception-impact request is caught and wrapped in ResultFailure, then
                    // replaced below by {"impactUnavailable": true}, so this path always yields a
                    // JSON object.
                    try {
                        obj = accountDialog.transport.postJson("/v1/account/reception-impact", accountDialog.workspace, null);
                    } catch (Throwable th2) {
                        obj = new ResultFailure(th2);
                    }
                    if (Results.exceptionOrNull(obj) != null) {
                        obj = new JSONObject().put("impactUnavailable", true);
                        Checks.checkNotNullExpressionValue("put(...)", obj);
                    }
                    return (JSONObject) obj;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
