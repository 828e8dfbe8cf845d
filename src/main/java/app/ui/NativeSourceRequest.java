/*
 * Immutable value holding the fields of a source request shown to the user, including its state,
 * labels, login fields and optional message, source and SMS binding. The main constructor rejects
 * null for kind, id, title, state, loginFields and userEvent, while the mask constructor first
 * replaces selected arguments with defaults. resolveActionLabel and isWaiting derive button text
 * and status from the fields. equals, hashCode and toString cover all thirteen fields.
 */
package app.ui;

import java.util.List;
import app.collect.EmptyLists;
import app.check.Intrinsics;

public final class NativeSourceRequest {
    public final String kind;
    public final String id;
    public final String title;
    public final String message;
    public final String state;
    public final String actionLabel;
    public final String waitingLabel;
    public final List loginFields;
    public final String userEvent;
    public final boolean canManageLogin;
    public final String messageID;
    public final String sourceID;
    public final PhoneLoginState smsBinding;

    /**
     * message, actionLabel, waitingLabel, messageID, sourceID and smsBinding may be null. A null
     * in any checked parameter throws before any field is assigned.
     */
    public NativeSourceRequest(String kind, String id, String title, String message, String state, String actionLabel, String waitingLabel, List loginFields, String userEvent, boolean canManageLogin, String messageID, String sourceID, PhoneLoginState smsBinding) {
        Intrinsics.Checks.checkNotNullParameter("kind", kind);
        Intrinsics.Checks.checkNotNullParameter("id", id);
        Intrinsics.Checks.checkNotNullParameter("title", title);
        Intrinsics.Checks.checkNotNullParameter("state", state);
        Intrinsics.Checks.checkNotNullParameter("loginFields", loginFields);
        Intrinsics.Checks.checkNotNullParameter("userEvent", userEvent);
        this.kind = kind;
        this.id = id;
        this.title = title;
        this.message = message;
        this.state = state;
        this.actionLabel = actionLabel;
        this.waitingLabel = waitingLabel;
        this.loginFields = loginFields;
        this.userEvent = userEvent;
        this.canManageLogin = canManageLogin;
        this.messageID = messageID;
        this.sourceID = sourceID;
        this.smsBinding = smsBinding;
    }

    /**
     * Each set bit in defaultMask swaps one argument for its default before delegating. Bit 16
     * makes state "waiting", 32 and 64 null the two labels, 128 gives an empty loginFields list,
     * 256 sets userEvent to "0" and 512 forces canManageLogin true. Bits 1024, 2048 and 4096 null
     * messageID, sourceID and smsBinding. No bit covers kind through message, so those are always
     * used as passed. For example, mask 144 (16|128) yields a waiting request with no login
     * fields.
     */
    public NativeSourceRequest(String kind, String id, String title, String message, String state, String actionLabel, String waitingLabel, List loginFields, String userEvent, boolean canManageLogin, String messageID, String sourceID, PhoneLoginState smsBinding, int defaultMask) {
        this(kind, id, title, message, (defaultMask & 16) != 0 ? "waiting" : state, (defaultMask & 32) != 0 ? null : actionLabel, (defaultMask & 64) != 0 ? null : waitingLabel, (defaultMask & 128) != 0 ? EmptyLists.EMPTY : loginFields, (defaultMask & 256) != 0 ? "0" : userEvent, (defaultMask & 512) != 0 ? true : canManageLogin, (defaultMask & 1024) != 0 ? null : messageID, (defaultMask & 2048) != 0 ? null : sourceID, (defaultMask & 4096) != 0 ? null : smsBinding);
    }

    /**
     * An explicit actionLabel always wins. Otherwise "file" and "browser" kinds get their own
     * text, and every other kind, including unknown ones, falls back to the connection-settings
     * label.
     */
    public final String resolveActionLabel() {
        String str = this.actionLabel;
        if (str != null) {
            return str;
        }
        if (Intrinsics.Checks.areEqual(this.kind, "file")) {
            return "填写文件密码";
        }
        if (Intrinsics.Checks.areEqual(this.kind, "browser")) {
            return "打开操作页面";
        }
        return "打开连接设置";
    }

    /**
     * Only the exact string "waiting" counts, which is the state that bit 16 of the mask
     * constructor produces.
     */
    public final boolean isWaiting() {
        return Intrinsics.Checks.areEqual(this.state, "waiting");
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeSourceRequest)) {
            return false;
        }
        NativeSourceRequest other = (NativeSourceRequest) obj;
        if (!Intrinsics.Checks.areEqual(this.kind, other.kind)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.message, other.message)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.state, other.state)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.actionLabel, other.actionLabel)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.waitingLabel, other.waitingLabel)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.loginFields, other.loginFields)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.userEvent, other.userEvent)) {
            return false;
        }
        if (this.canManageLogin != other.canManageLogin) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.messageID, other.messageID)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.sourceID, other.sourceID)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.smsBinding, other.smsBinding)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int hashCode = collections.Strings.combine(collections.Strings.combine(collections.Strings.combine(collections.Strings.combine(this.kind.hashCode() * 31, 31, this.id), 31, this.title), 31, this.message), 31, this.state);
        int hashCode2 = (hashCode + (this.actionLabel == null ? 0 : this.actionLabel.hashCode())) * 31;
        int hashCode3 = (hashCode2 + (this.waitingLabel == null ? 0 : this.waitingLabel.hashCode())) * 31;
        int hashCode4 = collections.Strings.combine((this.loginFields.hashCode() + hashCode3) * 31, 31, this.userEvent);
        int hashCode5 = (Boolean.hashCode(this.canManageLogin) + hashCode4) * 31;
        int hashCode6 = (hashCode5 + (this.messageID == null ? 0 : this.messageID.hashCode())) * 31;
        int hashCode7 = (hashCode6 + (this.sourceID == null ? 0 : this.sourceID.hashCode())) * 31;
        return hashCode7 + (this.smsBinding != null ? this.smsBinding.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "NativeSourceRequest(kind=" + this.kind + ", id=" + this.id + ", title=" + this.title + ", message=" + this.message + ", state=" + this.state
                + ", actionLabel=" + this.actionLabel + ", waitingLabel=" + this.waitingLabel + ", loginFields=" + this.loginFields + ", userEvent=" + this.userEvent
                + ", canManageLogin=" + this.canManageLogin + ", messageID=" + this.messageID + ", sourceID=" + this.sourceID + ", smsBinding=" + this.smsBinding + ")";
    }
}
