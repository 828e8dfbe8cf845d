/*
 * Action objects for a team-member screen: the integer kind picks which step invoke() runs on one
 * member JSON object, working through the ChatClient screen. Kinds cover confirming an invitation
 * revocation, saving a member's note or role, showing a remove-confirmation page whose two buttons
 * are themselves MemberActions of kinds 4 and 5, copying the member's invite fields onto the
 * screen before posting to its invitation receipt path, marking the member removed, and, for any
 * other kind, showing the member's detail. Each branch returns Unit.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.LinearLayout;

import org.json.JSONObject;
import app.check.Intrinsics;

public final class MemberAction implements currentAccount.AssistantStore {
    public final ChatClient screen;
    public final int kind;
    public final JSONObject member;

    public MemberAction(ChatClient screen, JSONObject member, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.member = member;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    ChatClient screen = this.screen;
                    // The positive button hands off to DialogActionListener2 kind 2 with the
                    // member; cancel only closes the dialog.
                    new AlertDialog.Builder(screen.activity).setTitle("撤销这份邀请？").setMessage("二维码、邀请码和链接将同时失效。").setNegativeButton("取消", null).setPositiveButton("撤销邀请", new DialogActionListener2(screen, 2, this.member)).show();
                    return app.core.Unit.INSTANCE;
                }
                case 1: {
                    JSONObject body = new JSONObject();
                    ChatClient screen = this.screen;
                    JSONObject member = this.member;
                    // Members the screen can manage get a role update, others only a note; both
                    // carry the member's revision, which getInt requires to exist.
                    String action = screen.canManage(member) ? "role" : "note";
                    JSONObject revision = body.put("action", action).put("revision", member.getInt("revision")).put("note", screen.note);
                    if (screen.canManage(member)) {
                        // A service member keeps the service role; otherwise screen.role admin
                        // maps to admin and anything else, including viewer, to member, with
                        // viewer also sending readOnly true.
                        revision.put("role", AssistantUtils.optStringOrEmpty("role", member).equals("service") ? "service" : Intrinsics.Checks.areEqual(screen.role, "admin") ? "admin" : "member").put("readOnly", Intrinsics.Checks.areEqual(screen.role, "viewer"));
                    }
                    String id = AssistantUtils.optStringOrEmpty("id", member);
                    // The id is checked before it becomes part of the request path.
                    AssistantUtils.requireValidId(id);
                    screen.submitRequest("PATCH", "/members/" + id, revision, new ApiResponseHandler(screen, 8));
                    return app.core.Unit.INSTANCE;
                }
                case 2: {
                    ChatClient screen = this.screen;
                    screen.resetPage("remove", "移除成员");
                    LinearLayout linearLayout = screen.contentLayout;
                    JSONObject member = this.member;
                    screen.addWithBottomMargin(linearLayout, screen.createMemberRow(member, false), 16);
                    screen.addWithBottomMargin(linearLayout, screen.createText("移除后，对方将无法访问。已交付的共享成果保留。", "ui", "ink"), 12);
                    // Confirm runs kind 4, which marks the member removed; cancel runs kind 5,
                    // which returns to the member detail.
                    screen.addActionButton("确认移除", false, false, false, new MemberAction(screen, member, 4));
                    screen.addActionButton("取消", false, false, false, new MemberAction(screen, member, 5));
                    screen.relayoutActions();
                    return app.core.Unit.INSTANCE;
                }
                case 3: {
                    JSONObject member = this.member;
                    ChatClient screen = this.screen;
                    screen.phone = AssistantUtils.optStringOrEmpty("phone", member);
                    // readOnly members map to the viewer role, and a service role also sets
                    // serviceInvite.
                    screen.role = member.optBoolean("readOnly") ? "viewer" : AssistantUtils.optStringOrEmpty("role", member);
                    screen.serviceInvite = AssistantUtils.optStringOrEmpty("role", member).equals("service");
                    screen.submitRequest("POST", collections.Strings.concat("/invitations/", AssistantUtils.optStringOrEmpty("id", member), "/receipt"), new JSONObject(), new ApiResponseHandler(screen, 4));
                    return app.core.Unit.INSTANCE;
                }
                case 4:
                    this.screen.updateMemberStatus("removed", this.member);
                    return app.core.Unit.INSTANCE;
                default:
                    this.screen.showMemberDetail(this.member);
                    return app.core.Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // getInt and put declare the checked JSONException; it is rethrown unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
