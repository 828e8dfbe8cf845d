/*
 * Applies a JSON response from an account operation to an AccountDialog, with mode choosing what
 * to do. Mode 0 saves a display name. Mode 1 takes the profile returned after a phone or password
 * change. Mode 2, or any other value, either loads the session list or loads the devices affected
 * by a change and builds the phone or password change page. The value field carries the new name
 * in mode 0. In the other modes it holds "phone", "sessions", or any other word, which is treated
 * as a password change.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.collect.EmptyLists;
import collections.ListChunker;
import lang.UnitValue;
import app.check.Intrinsics;

public final class ProfileUpdateCallback implements functions.Callback {
    public final int mode;
    public final String value;
    public final AccountDialog owner;

    public ProfileUpdateCallback(AccountDialog owner, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    public ProfileUpdateCallback(String value, AccountDialog owner) {
        this.mode = 2;
        this.value = value;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            ArrayList list;
            switch (this.mode) {
                case 0:
                    // Mode 0 uses the response only for the null check: the saved name comes from
                    // value and is written into the local profile and passed to client.apply.
                    Intrinsics.Checks.requireParam("it", (JSONObject) obj);
                    JSONObject profile = this.owner.profile;
                    String str = this.value;
                    profile.put("displayName", str);
                    this.owner.client.apply(str);
                    this.owner.showAccountMain("昵称已保存");
                    return UnitValue.INSTANCE;
                case 1:
                    Intrinsics.Checks.requireParam("it", (JSONObject) obj);
                    // getJSONObject throws when the response has no profile, which leaves the
                    // dialog's profile unchanged.
                    JSONObject jSONObject = ((JSONObject) obj).getJSONObject("profile");
                    Intrinsics.Checks.requireValue("getJSONObject(...)", jSONObject);
                    this.owner.profile = jSONObject;
                    String str2 = this.value;
                    // Any value other than "phone" gets the password-updated text. The extra
                    // sentence about re-login appears only when emptyValue, the device list stored
                    // by an earlier mode-2 call, is non-empty.
                    String str3 = str2.equals("phone") ? "手机号已更新" : "密码已更新";
                    this.owner.showAccountMain(str3 + "。当前登录和本机收码设置保留。" + (!this.owner.emptyValue.isEmpty() ? "其他收码手机需重新登录并恢复接收。" : ""));
                    return UnitValue.INSTANCE;
                default:
                    Intrinsics.Checks.requireParam("it", (JSONObject) obj);
                    String str4 = this.value;
                    boolean equals = str4.equals("sessions");
                    List obj2 = EmptyLists.INSTANCE;
                    AccountDialog accountDialog2 = this.owner;
                    if (equals) {
                        // A response without a sessions array stores an empty list rather than
                        // null.
                        JSONArray optJSONArray = ((JSONObject) obj).optJSONArray("sessions");
                        if (optJSONArray != null) {
                            list = AssistantUtils.toJsonObjectList(optJSONArray);
                        } else {
                            list = null;
                        }
                        if (list != null) {
                            obj2 = list;
                        }
                        accountDialog2.sessions = obj2;
                        this.owner.showSessions();
                    } else {
                        // The affected-device list goes into emptyValue, and a missing devices
                        // array gives an empty list.
                        JSONArray optJSONArray2 = ((JSONObject) obj).optJSONArray("devices");
                        Object list2 = optJSONArray2 != null ? AssistantUtils.toJsonObjectList(optJSONArray2) : null;
                        if (list2 == null) {
                            list2 = obj2;
                        }
                        accountDialog2.emptyValue = (List) list2;
                        AccountDialog accountDialog3 = this.owner;
                        boolean equals2 = str4.equals("phone");
                        AccountDialog accountDialog4 = this.owner;
                        // The page is rebuilt from scratch: cooldowns, pending tokens and owner
                        // left from an earlier page are cleared before the fields are added.
                        accountDialog3.renderPage(equals2 ? "更换手机号" : "修改密码", true);
                        this.owner.cooldowns.clear();
                        this.owner.pendingTokens.clear();
                        this.owner.owner = null;
                        this.owner.addNote("修改后，其他设备需重新登录，当前登录继续保留。");
                        if (!accountDialog4.emptyValue.isEmpty()) {
                            // Lists the devices from emptyValue one per line, each formatted by
                            // HexFormatter(0).
                            accountDialog4.addNote("以下手机需重新登录后在短信助手恢复接收，原授权保留：\n" + ListChunker.join(accountDialog4.emptyValue, "\n", new HexFormatter(0), 30));
                        }
                        // hasPassword defaults to true, so a profile without the key asks for the
                        // current password. Only an explicit false switches to a verification code
                        // sent to the current login phone.
                        if (accountDialog4.profile.optBoolean("hasPassword", true)) {
                            AccountDialog.addField(accountDialog4, "currentPassword", "当前密码", null, 20);
                        } else {
                            accountDialog4.addNote("验证当前登录手机号：" + AssistantUtils.optStringOrEmpty("login", accountDialog4.profile));
                            AccountDialog.addField(accountDialog4, "old-code", "当前手机号验证码", null, 12);
                            accountDialog4.addButton("获取当前手机号验证码", "send-old", false, new AccountAction(accountDialog4, 1));
                        }
                        // A phone change asks for the new number plus its code. Any other kind
                        // asks for a new password.
                        if (str4.equals("phone")) {
                            AccountDialog.addField(accountDialog4, "phone", "新手机号", null, 12);
                            AccountDialog.addField(accountDialog4, "new-code", "新手机号验证码", null, 12);
                            accountDialog4.addButton("获取新手机号验证码", "send-new", false, new AccountAction(accountDialog4, 2));
                        } else {
                            AccountDialog.addField(accountDialog4, "password", "新密码（不少于 8 位，包含字母和数字）", null, 20);
                        }
                        // The save button's task receives the same kind word, so it knows which
                        // change to submit.
                        accountDialog4.addButton("保存", "save", true, new AccountTask(accountDialog4, str4, 1));
                        // When the response sets impactUnavailable, a note says the device impact
                        // could not be read, and the page still stays usable.
                        if (((JSONObject) obj).optBoolean("impactUnavailable")) {
                            accountDialog4.addNote("收码影响暂未读取，可继续维护账号。");
                        }
                    }
                    return UnitValue.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
