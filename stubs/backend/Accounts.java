// Stand-in for the assistant service's accounts: SMS codes, sign-in, sessions and CSRF, the account, workspaces, members and invitations.
package backend;

import backend.AssistantBackend.Call;
import backend.AssistantBackend.Fail;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Everyone signs in by phone: a code requested for a phone is printed to this process's output, and
 * the first sign-in of a phone creates its account with a personal workspace and a team workspace it
 * owns. Each account's assistant settings, greetings and custom avatars live on the account.
 */
final class Accounts {
    static final Set<String> AVATARS = Set.of("logo", "elf", "cat", "fox", "robot", "panda", "owl");
    static final String[][] VOICES = {{"lingxin", "灵心", "温和清晰的女声"}, {"yunfeng", "云峰", "沉稳的男声"}, {"xiaoyu", "小雨", "轻快的童声"}};
    private static final Set<String> ROLES = Set.of("member", "admin", "service");

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> byPhone = new LinkedHashMap<>();
    final Map<String, JSONObject> orgs = new LinkedHashMap<>();
    final Map<String, JSONObject> sessions = new LinkedHashMap<>();
    private final Map<String, JSONObject> challenges = new LinkedHashMap<>();
    private final Map<String, JSONObject> grants = new LinkedHashMap<>();
    private final Map<String, JSONObject> tickets = new LinkedHashMap<>();
    private final Map<String, JSONObject> invitations = new LinkedHashMap<>();
    private final Set<String> carrierTokens = new java.util.HashSet<>();

    Object answer(Call c) throws Exception {
        String[] p;
        if (!c.path.startsWith("/v1/")) return null;
        // Signing in.
        if (c.match("GET", "/v1/auth/options") != null)
            return new JSONObject().put("carrierAvailable", carrierPhone() != null).put("passwordLogin", true).put("codeLength", 6);
        if (c.match("POST", "/v1/auth/codes") != null) return issueCode(c);
        if (c.match("POST", "/v1/auth/login-code") != null || c.match("POST", "/v1/auth/register") != null) {
            String phone = phone(c.text("phone"));
            useCode(phone, c.text("challengeId"), c.text("code"), null);
            if (!c.body.optBoolean("termsAccepted")) throw new Fail(400, "terms_required");
            return signIn(c, account(phone));
        }
        if (c.match("POST", "/v1/auth/carrier") != null) {
            // The carrier vouches for this machine's number (a setting of the run), once per token of the sign-in SDK.
            String phone = carrierPhone();
            if (phone == null) throw new Fail(401, "carrier_unavailable");
            if (c.text("accessToken").isEmpty() || !carrierTokens.add(c.text("accessToken"))) throw new Fail(401, "carrier_token_invalid");
            if (!c.body.optBoolean("termsAccepted")) throw new Fail(400, "terms_required");
            return signIn(c, account(phone));
        }
        if (c.match("POST", "/v1/session") != null) {
            JSONObject user = users.get(byPhone.get(phone(c.text("login"))));
            if (user == null || !user.optString("password").equals(AssistantBackend.sha256(c.text("password").getBytes())))
                throw new Fail(401, "invalid_credentials");
            return signIn(c, user);
        }
        if (c.match("POST", "/v1/auth/reset-password/verify") != null) {
            String phone = phone(c.text("phone"));
            useCode(phone, c.text("challengeId"), c.text("code"), "reset_password");
            if (!byPhone.containsKey(phone)) throw new Fail(404, "account_not_found");
            return grant(byPhone.get(phone), "reset_password");
        }
        if (c.match("POST", "/v1/auth/reset-password/complete") != null) {
            JSONObject user = users.get(takeGrant(c.text("grant"), "reset_password", null));
            user.put("password", password(c.text("password")));
            return new JSONObject().put("reset", true);
        }
        if (c.match("POST", "/v1/auth/closure/restore") != null) {
            JSONObject user = users.get(takeGrant(c.text("grant"), "closure_restore", null));
            user.remove("closure");
            return signIn(c, user).put("restored", true);
        }
        // The desktop side of the QR sign-in (the web page's requests): a ticket, then its state.
        if (c.match("POST", "/v1/auth/qr") != null) {
            String id = AssistantBackend.hex(32), secret = AssistantBackend.hex(32);
            String device = c.text("device").isEmpty() ? String.valueOf(c.header("User-Agent")) : c.text("device");
            tickets.put(id, new JSONObject().put("secret", secret).put("device", device).put("state", "pending")
                    .put("expires", System.currentTimeMillis() + 120_000));
            return new JSONObject().put("id", id).put("secret", secret).put("qr", id + secret).put("expiresIn", 120);
        }
        if ((p = c.match("GET", "/v1/auth/qr/*")) != null) {
            JSONObject ticket = ticket(p[0], c.query.getOrDefault("secret", ""), false);
            JSONObject out = new JSONObject().put("state", ticket.getString("state"));
            if (ticket.getString("state").equals("approved") && ticket.remove("userId") instanceof String userId)
                signIn(c, users.get(userId));
            return out;
        }

        JSONObject session = session(c);
        JSONObject user = users.get(session.getString("userId"));
        if (c.match("GET", "/v1/session") != null)
            return new JSONObject().put("actor", new JSONObject().put("userId", user.getString("id")).put("displayName", user.getString("displayName"))
                    .put("organizationId", session.getString("org"))).put("csrf", session.getString("csrf"));
        if (c.match("DELETE", "/v1/session") != null) {
            endSession(c, session);
            return new JSONObject().put("signedOut", true);
        }
        if (c.match("POST", "/v1/auth/qr/inspect") != null) {
            JSONObject ticket = ticket(c.text("id"), c.text("secret"), true);
            return new JSONObject().put("expiresIn", (ticket.getLong("expires") - System.currentTimeMillis()) / 1000).put("device", ticket.getString("device"));
        }
        if (c.match("POST", "/v1/auth/qr/confirm") != null) {
            JSONObject ticket = ticket(c.text("id"), c.text("secret"), true);
            boolean approve = c.body.optBoolean("approve");
            ticket.put("state", approve ? "approved" : "declined");
            if (approve) ticket.put("userId", user.getString("id"));
            return new JSONObject().put("state", ticket.getString("state"));
        }

        // The account.
        if (c.match("GET", "/v1/account") != null) return account(user, session.getString("org"));
        if (c.match("GET", "/v1/account/scopes") != null) {
            JSONArray items = new JSONArray();
            for (JSONObject org : orgs.values()) {
                JSONObject member = org.getJSONObject("members").optJSONObject(user.getString("id"));
                if (member != null && member.optBoolean("active"))
                    items.put(new JSONObject().put("id", org.getString("id")).put("name", org.getString("name")).put("mode", org.getString("mode"))
                            .put("role", member.getString("role")).put("personal", org.getString("mode").equals("personal"))
                            .put("accountCode", user.getString("accountCode")));
            }
            return new JSONObject().put("items", items);
        }
        if (c.match("POST", "/v1/account/scope") != null) {
            String org = c.need("organizationId");
            requireMember(org, user.getString("id"));
            session.put("org", org);
            return new JSONObject().put("organizationId", org);
        }
        if (c.match("PUT", "/v1/account/profile") != null) {
            String name = c.need("displayName");
            if (name.length() > 32) throw new Fail(400, "invalid_display_name");
            user.put("displayName", name);
            return new JSONObject().put("displayName", name);
        }
        if (c.match("GET", "/v1/account/sessions") != null) {
            JSONArray items = new JSONArray();
            for (JSONObject s : sessions.values())
                if (s.getString("userId").equals(user.getString("id")))
                    items.put(new JSONObject().put("id", s.getString("id")).put("current", s == session).put("deviceName", s.getString("deviceName"))
                            .put("lastSeen", s.getString("lastSeen")).put("receivingConnections", s.optInt("receivingConnections")));
            return new JSONObject().put("sessions", items);
        }
        if ((p = c.match("DELETE", "/v1/account/sessions/*")) != null) {
            for (JSONObject s : sessions.values())
                if (s.getString("id").equals(p[0]) && s.getString("userId").equals(user.getString("id"))) {
                    if (s == session) endSession(c, s);
                    else sessions.values().remove(s);
                    return new JSONObject().put("current", s == session);
                }
            throw new Fail(404, "resource_not_found");
        }
        if (c.match("GET", "/v1/account/reception-impact") != null) {
            JSONArray devices = new JSONArray();
            for (JSONObject s : sessions.values())
                if (s.getString("userId").equals(user.getString("id")) && s != session && s.optInt("receivingConnections") > 0)
                    devices.put(new JSONObject().put("name", s.getString("deviceName")).put("organization", orgs.get(s.getString("org")).getString("name"))
                            .put("connections", s.optInt("receivingConnections")));
            return new JSONObject().put("devices", devices).put("impactUnavailable", false);
        }
        if (c.match("POST", "/v1/account/verify") != null) {
            String phone = phone(c.text("phone"));
            if (!phone.equals(user.getString("phone"))) throw new Fail(400, "phone_mismatch");
            useCode(phone, c.text("challengeId"), c.text("code"), "account_verify");
            return grant(user.getString("id"), c.need("action"));
        }
        // A change of phone or password checks its new value before the proof's grant is spent, so a refused one can be retried with it;
        // it ends the user's other sessions and keeps this one.
        if (c.match("PUT", "/v1/account/phone") != null) {
            String phone = phone(c.text("phone"));
            if (byPhone.containsKey(phone)) throw new Fail(409, "phone_in_use");
            proof(user, c.text("currentPassword"), "phone");
            useCode(phone, c.text("challengeId"), c.text("code"), "change_phone");
            byPhone.remove(user.getString("phone"));
            byPhone.put(phone, user.getString("id"));
            user.put("phone", phone);
            sessions.values().removeIf(s -> s != session && s.optString("userId").equals(user.optString("id")));
            return new JSONObject().put("phone", phone);
        }
        if (c.match("PUT", "/v1/account/password") != null) {
            String password = password(c.text("password"));
            proof(user, c.text("currentPassword"), "password");
            user.put("password", password);
            sessions.values().removeIf(s -> s != session && s.optString("userId").equals(user.optString("id")));
            return new JSONObject().put("hasPassword", true);
        }
        if (c.match("POST", "/v1/account/closure") != null) {
            proof(user, c.text("password"), "account_close");
            for (JSONObject org : orgs.values())
                if (org.getString("ownerId").equals(user.getString("id")) && org.getString("mode").equals("team") && activeMembers(org) > 1)
                    throw new Fail(409, "ownership_transfer_required");
            JSONObject closure = new JSONObject().put("id", UUID.randomUUID().toString()).put("state", "pending").put("requestedAt", AssistantBackend.now());
            user.put("closure", closure);
            sessions.values().removeIf(s -> s.optString("userId").equals(user.optString("id")));
            c.cookie("cjl_native_session", "", 0);
            return closure;
        }
        if (c.match("PATCH", "/v1/account/assistant") != null) return saveAssistant(c, user);
        if ((p = c.match("GET", "/v1/account/assistant/avatar/*")) != null) {
            String image = user.getJSONObject("avatars").optString(p[0], "");
            if (image.isEmpty()) throw new Fail(404, "avatar_not_found");
            byte[] bytes = Base64.getDecoder().decode(image);
            c.contentType = bytes.length > 1 && (bytes[0] & 0xff) == 0xff ? "image/jpeg" : "image/png";
            return bytes;
        }
        if (c.match("POST", "/v1/account/greetings/sync") != null) {
            JSONObject greetings = user.getJSONObject("greetings");
            if (c.body.has("introSeen")) greetings.put("introSeen", c.body.optBoolean("introSeen"));
            if (c.body.has("enabled")) user.getJSONObject("assistant").put("greetingsEnabled", c.body.optBoolean("enabled"));
            JSONArray shown = c.body.optJSONArray("shown");
            for (int i = 0; shown != null && i < shown.length(); i++) {
                Object item = shown.get(i);
                String id = item instanceof JSONObject ? ((JSONObject) item).optString("id") : String.valueOf(item);
                greetings.getJSONObject("lastShown").put(id, item instanceof JSONObject ? ((JSONObject) item).optString("at", AssistantBackend.now()) : AssistantBackend.now());
            }
            greetings.put("revision", greetings.getInt("revision") + 1);
            return greetings(user);
        }
        if (c.match("GET", "/v1/account/topic-suggestions") != null)
            return new JSONObject().put("enabled", user.getJSONObject("assistant").getBoolean("topicsEnabled"));

        // The team: members and invitations.
        if (c.match("GET", "/v1/account/members") != null) return members(scope(c), user);
        if (c.match("POST", "/v1/account/invitations") != null) {
            JSONObject org = orgs.get(scope(c));
            manager(org, user);
            if (org.getString("mode").equals("personal")) throw new Fail(403, "team_plan_required");
            for (JSONObject inv : invitations.values())
                if (inv.getString("requestId").equals(c.text("requestId")) && inv.getString("org").equals(org.getString("id"))) return invitation(c, inv);
            String phone = phone(c.text("phone"));
            String role = c.text("role");
            if (!ROLES.contains(role)) throw new Fail(400, "invalid_member_role");
            String existing = byPhone.get(phone);
            if (existing != null && org.getJSONObject("members").has(existing)) throw new Fail(409, "already_a_member");
            String code;
            do code = String.format("%05d", AssistantBackend.RANDOM.nextInt(100000)); while (findInvitation("code", code) != null);
            String token = AssistantBackend.hex(32);
            JSONObject inv = new JSONObject().put("id", UUID.randomUUID().toString()).put("requestId", c.text("requestId")).put("org", org.getString("id"))
                    .put("inviterId", user.getString("id")).put("phone", phone).put("role", role).put("readOnly", c.body.optBoolean("readOnly"))
                    .put("note", c.text("note")).put("token", token).put("code", code).put("revision", 1).put("state", "pending")
                    .put("createdAt", AssistantBackend.now()).put("expiresAt", Instant.now().plusSeconds(7 * 86400).toString());
            invitations.put(inv.getString("id"), inv);
            return invitation(c, inv);
        }
        if ((p = c.match("POST", "/v1/account/invitations/*/revoke")) != null || (p = c.match("DELETE", "/v1/account/invitations/*")) != null) {
            JSONObject inv = invitations.get(p[0]);
            if (inv == null || !inv.getString("state").equals("pending")) throw new Fail(404, "invitation_unavailable");
            JSONObject org = orgs.get(inv.getString("org"));
            manager(org, user);
            if (c.body.has("revision") && c.body.optInt("revision") != inv.getInt("revision")) throw new Fail(409, "invitation_changed");
            inv.put("state", "revoked").put("revision", inv.getInt("revision") + 1);
            return members(org.getString("id"), user);
        }
        if ((p = c.match("POST", "/v1/account/invitations/*/receipt")) != null) {
            JSONObject inv = invitations.get(p[0]);
            if (inv == null) throw new Fail(404, "invitation_unavailable");
            manager(orgs.get(inv.getString("org")), user);
            return invitation(c, inv);
        }
        if (c.match("POST", "/v1/account/invitations/preview") != null) {
            JSONObject inv = c.body.has("token") ? findInvitation("token", c.text("token")) : findInvitation("code", c.text("code"));
            if (inv == null || !inv.getString("state").equals("pending") && !inv.getString("state").equals("accepted")) throw new Fail(404, "invitation_unavailable");
            JSONObject org = orgs.get(inv.getString("org"));
            boolean member = org.getJSONObject("members").has(user.getString("id"));
            return new JSONObject().put("name", org.getString("name")).put("inviterName", users.get(inv.getString("inviterId")).getString("displayName"))
                    .put("role", inv.getString("role")).put("readOnly", inv.getBoolean("readOnly")).put("phoneHint", mask(inv.getString("phone")))
                    .put("currentPhoneHint", mask(user.getString("phone"))).put("accountMatches", inv.getString("phone").equals(user.getString("phone")))
                    .put("state", member ? "accepted" : inv.getString("state")).put("token", inv.getString("token"));
        }
        if ((p = c.match("POST", "/v1/invitations/*/accept")) != null) {
            JSONObject inv = findInvitation("token", p[0]);
            if (inv == null || !inv.getString("state").equals("pending") || Instant.parse(inv.getString("expiresAt")).isBefore(Instant.now()))
                throw new Fail(404, "invitation_unavailable");
            if (!inv.getString("phone").equals(user.getString("phone"))) throw new Fail(403, "invitation_account_mismatch");
            JSONObject org = orgs.get(inv.getString("org"));
            if (org.getJSONObject("members").has(user.getString("id"))) throw new Fail(409, "already_a_member");
            org.getJSONObject("members").put(user.getString("id"), member(inv.getString("role"), inv.getBoolean("readOnly"), inv.getString("note")));
            inv.put("state", "accepted").put("revision", inv.getInt("revision") + 1);
            session.put("org", org.getString("id"));
            return new JSONObject().put("organizationId", org.getString("id"));
        }
        if ((p = c.match("PATCH", "/v1/account/members/*")) != null) {
            JSONObject org = orgs.get(scope(c));
            manager(org, user);
            JSONObject member = org.getJSONObject("members").optJSONObject(p[0]);
            if (member == null) throw new Fail(404, "resource_not_found");
            if (c.body.optInt("revision", -1) != member.getInt("revision")) throw new Fail(409, "membership_changed");
            if (member.getString("role").equals("owner")) throw new Fail(403, "account_owner_required");
            String action = c.text("action");
            switch (action) {
                case "remove" -> org.getJSONObject("members").remove(p[0]);
                case "pause", "resume" -> member.put("active", action.equals("resume"));
                case "role" -> {
                    if (!ROLES.contains(c.text("role"))) throw new Fail(400, "invalid_member_role");
                    // Only the owner makes an admin or changes an admin's or a service member's role.
                    if (!member(org.getString("id"), user.getString("id")).getString("role").equals("owner")
                            && (c.text("role").equals("admin") || !member.getString("role").equals("member"))) throw new Fail(403, "account_owner_required");
                    member.put("role", c.text("role")).put("readOnly", c.body.optBoolean("readOnly"));
                }
                default -> { }
            }
            member.put("revision", member.getInt("revision") + 1);
            if (c.body.has("note")) member.put("note", c.text("note"));
            return members(org.getString("id"), user);
        }
        if (c.match("PATCH", "/v1/account/team") != null) {
            JSONObject org = orgs.get(scope(c));
            manager(org, user);
            if (c.body.optInt("revision", -1) != org.getInt("revision")) throw new Fail(409, "team_changed");
            org.put("name", c.need("name")).put("nameConfirmed", true).put("revision", org.getInt("revision") + 1);
            return members(org.getString("id"), user);
        }
        return null;
    }

    // Sessions and workspaces, also for Workspace.

    /** The request's live session; a request with a body must carry its CSRF token. */
    JSONObject session(Call c) throws Exception {
        if (c.session != null) return c.session;
        JSONObject session = sessions.get(c.cookies.getOrDefault("cjl_native_session", ""));
        if (session == null) throw new Fail(401, "session_required");
        if (c.hasBody && !session.getString("csrf").equals(c.header("X-CSRF-Token"))) throw new Fail(403, "csrf_invalid");
        session.put("lastSeen", AssistantBackend.now());
        return c.session = session;
    }

    /** The workspace the request acts in: its X-CJL-Organization header, else the session's; the user must be an active member. */
    String scope(Call c) throws Exception {
        JSONObject session = session(c);
        String org = c.header("X-CJL-Organization");
        if (org == null) org = session.getString("org");
        requireMember(org, session.getString("userId"));
        return org;
    }

    JSONObject member(String org, String userId) throws Exception {
        return orgs.get(org).getJSONObject("members").getJSONObject(userId);
    }

    /** The workspace's members as the share dialogs list them. */
    JSONArray memberList(String orgId) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject members = orgs.get(orgId).getJSONObject("members");
        for (String id : members.keySet())
            out.put(new JSONObject().put("id", id).put("userId", id).put("name", users.get(id).getString("displayName"))
                    .put("role", members.getJSONObject(id).getString("role")).put("active", members.getJSONObject(id).getBoolean("active")));
        return out;
    }

    private void requireMember(String org, String userId) throws Exception {
        JSONObject o = orgs.get(org);
        JSONObject member = o == null ? null : o.getJSONObject("members").optJSONObject(userId);
        if (member == null || !member.optBoolean("active")) throw new Fail(403, "membership_changed");
    }

    private void manager(JSONObject org, JSONObject user) throws Exception {
        String role = org.getJSONObject("members").getJSONObject(user.getString("id")).getString("role");
        if (!role.equals("owner") && !role.equals("admin")) throw new Fail(403, "member_management_required");
    }

    private JSONObject signIn(Call c, JSONObject user) throws Exception {
        JSONObject closure = user.optJSONObject("closure");
        // An account in its closure period gets no session: the answer carries the closure and the grant that
        // restores it (the app's client reads only the error code of an error answer, so this is a plain answer).
        if (closure != null)
            return new JSONObject().put("closure", new JSONObject(closure.toString()).put("grant", grant(user.getString("id"), "closure_restore").getString("grant")));
        String token = AssistantBackend.hex(32), csrf = AssistantBackend.hex(16);
        String binding = c.cookies.getOrDefault("cjl_native_binding", AssistantBackend.hex(16));
        String agent = c.header("User-Agent");
        sessions.put(token, new JSONObject().put("id", UUID.randomUUID().toString()).put("userId", user.getString("id")).put("csrf", csrf)
                .put("org", user.getString("home")).put("binding", binding).put("deviceName", agent == null ? "未知设备" : agent)
                .put("created", AssistantBackend.now()).put("lastSeen", AssistantBackend.now()));
        c.cookie("cjl_native_session", token, -1);
        c.cookie("cjl_native_csrf", csrf, -1);
        c.cookie("cjl_native_binding", binding, 30L * 86400);
        return new JSONObject().put("csrf", csrf).put("actor", new JSONObject().put("userId", user.getString("id"))).put("organizationId", user.getString("home"));
    }

    private void endSession(Call c, JSONObject session) throws Exception {
        sessions.values().remove(session);
        c.cookie("cjl_native_session", "", 0);
        c.cookie("cjl_native_csrf", "", 0);
    }

    /** The account of a phone, made at its first sign-in with a personal and a team workspace. */
    private JSONObject account(String phone) throws Exception {
        String id = byPhone.get(phone);
        if (id != null) return users.get(id);
        id = UUID.randomUUID().toString();
        String name = "用户" + phone.substring(phone.length() - 4);
        JSONObject user = new JSONObject().put("id", id).put("phone", phone).put("displayName", name).put("avatarTone", "iris")
                .put("accountCode", String.format("%06d", AssistantBackend.RANDOM.nextInt(1_000_000))).put("avatars", new JSONObject())
                .put("assistant", new JSONObject().put("displayName", "财精灵").put("avatarId", "logo").put("voiceId", "lingxin")
                        .put("greetingsEnabled", true).put("topicsEnabled", true))
                .put("greetings", new JSONObject().put("introSeen", false).put("revision", 1).put("lastShown", new JSONObject()));
        users.put(id, user);
        byPhone.put(phone, id);
        user.put("home", newOrg(name, "personal", id));
        newOrg(name + "的团队", "team", id);
        return user;
    }

    private String newOrg(String name, String mode, String ownerId) throws Exception {
        String id = UUID.randomUUID().toString();
        orgs.put(id, new JSONObject().put("id", id).put("name", name).put("mode", mode).put("ownerId", ownerId).put("revision", 1)
                .put("nameConfirmed", false).put("members", new JSONObject().put(ownerId, member("owner", false, ""))));
        return id;
    }

    private static JSONObject member(String role, boolean readOnly, String note) throws Exception {
        return new JSONObject().put("role", role).put("readOnly", readOnly).put("note", note).put("active", true).put("revision", 1)
                .put("joinedAt", AssistantBackend.now());
    }

    private static int activeMembers(JSONObject org) throws Exception {
        int n = 0;
        for (String id : org.getJSONObject("members").keySet()) if (org.getJSONObject("members").getJSONObject(id).optBoolean("active")) n++;
        return n;
    }

    /** The profile's organization is the session's workspace: the app opens it, and a scope switch or a joined team moves it. */
    private JSONObject account(JSONObject user, String org) throws Exception {
        JSONObject home = orgs.get(org);
        JSONArray voices = new JSONArray();
        for (String[] v : VOICES)
            voices.put(new JSONObject().put("id", v[0]).put("name", v[1]).put("description", v[2]).put("previewUrl", "/assets/audio-voices/" + v[0] + ".mp3"));
        return new JSONObject()
                .put("profile", new JSONObject().put("id", user.getString("id")).put("displayName", user.getString("displayName"))
                        .put("login", user.getString("phone")).put("phone", user.getString("phone")).put("avatarTone", user.getString("avatarTone"))
                        .put("hasPassword", user.has("password")).put("accountCode", user.getString("accountCode"))
                        .put("organization", new JSONObject().put("id", home.getString("id")).put("name", home.getString("name"))))
                .put("assistant", assistant(user).put("voices", voices))
                .put("greetings", greetings(user));
    }

    private static JSONObject assistant(JSONObject user) throws Exception {
        JSONObject a = user.getJSONObject("assistant");
        return new JSONObject().put("displayName", a.getString("displayName")).put("avatarId", a.getString("avatarId"))
                .put("customAvatarId", a.opt("customAvatarId")).put("voiceId", a.opt("voiceId"))
                .put("greetings", new JSONObject().put("enabled", a.getBoolean("greetingsEnabled")))
                .put("topicSuggestions", new JSONObject().put("enabled", a.getBoolean("topicsEnabled")));
    }

    /** Greetings by time of day, in the assistant's name. */
    private static JSONObject greetings(JSONObject user) throws Exception {
        JSONObject g = user.getJSONObject("greetings");
        String name = user.getJSONObject("assistant").getString("displayName");
        Object[][] parts = {{"morning", "早上好，我是" + name + "。今天想先处理什么？", 300, 660}, {"afternoon", "下午好，我是" + name + "。有什么要我整理的吗？", 660, 1080},
                {"evening", "晚上好，我是" + name + "。今天的事情我可以帮你收个尾。", 1080, 1440}};
        JSONArray entries = new JSONArray();
        for (Object[] part : parts)
            entries.put(new JSONObject().put("id", part[0]).put("text", part[1]).put("category", "time").put("timeZone", "Asia/Shanghai")
                    .put("startsOn", JSONObject.NULL).put("endsOn", JSONObject.NULL).put("minuteStart", part[2]).put("minuteEnd", part[3])
                    .put("lastShown", g.getJSONObject("lastShown").opt((String) part[0])));
        return new JSONObject().put("enabled", user.getJSONObject("assistant").getBoolean("greetingsEnabled")).put("introSeen", g.getBoolean("introSeen"))
                .put("revision", g.getInt("revision")).put("entries", entries);
    }

    private JSONObject saveAssistant(Call c, JSONObject user) throws Exception {
        JSONObject a = user.getJSONObject("assistant");
        String name = c.text("displayName").trim();
        if (name.isEmpty() || name.length() > 20) throw new Fail(400, "invalid_assistant_name");
        // "custom" with an image stores it as the assistant's picture under its own id; without one, the id of a stored picture.
        String avatar = c.text("avatarId");
        if (avatar.equals("custom") && c.body.has("avatarImage")) {
            String data = c.text("avatarImage");
            if (!data.matches("data:image/(png|jpeg);base64,[A-Za-z0-9+/=]+")) throw new Fail(400, "invalid_avatar");
            avatar = "custom_" + AssistantBackend.hex(16);
            user.getJSONObject("avatars").put(avatar, data.substring(data.indexOf(',') + 1));
            a.put("customAvatarId", avatar);
        } else if (!AVATARS.contains(avatar) && !user.getJSONObject("avatars").has(avatar))
            throw new Fail(400, avatar.startsWith("custom_") ? "avatar_not_found" : "invalid_avatar");
        if (c.body.has("voiceId")) {
            boolean known = false;
            for (String[] v : VOICES) known |= v[0].equals(c.text("voiceId"));
            if (!known) throw new Fail(400, "voice_not_found");
            a.put("voiceId", c.text("voiceId"));
        }
        a.put("displayName", name).put("avatarId", avatar).put("greetingsEnabled", c.body.optBoolean("greetingsEnabled", true))
                .put("topicsEnabled", c.body.optBoolean("topicsEnabled", true));
        return assistant(user).put("requestId", c.text("requestId"));
    }

    // Codes, grants and proofs.

    private JSONObject issueCode(Call c) throws Exception {
        String phone = phone(c.text("phone"));
        String purpose = c.text("purpose");
        for (Map.Entry<String, JSONObject> e : challenges.entrySet())
            if (e.getValue().getString("requestId").equals(c.text("requestId")) && !c.text("requestId").isEmpty())
                return new JSONObject().put("challengeId", e.getKey()).put("retryAfter", 60).put("expiresIn", 300);
        String id = UUID.randomUUID().toString();
        String code = String.format("%06d", AssistantBackend.RANDOM.nextInt(1_000_000));
        challenges.put(id, new JSONObject().put("requestId", c.text("requestId")).put("phone", phone).put("purpose", purpose).put("code", code)
                .put("expires", System.currentTimeMillis() + 300_000).put("attempts", 0));
        System.out.println("[backend] code for " + phone + " (" + (purpose.isEmpty() ? "login" : purpose) + "): " + code);
        return new JSONObject().put("challengeId", id).put("retryAfter", 60).put("expiresIn", 300);
    }

    /** Spends a code; purpose null means a sign-in code (any purpose but the account ones). */
    private void useCode(String phone, String challengeId, String code, String purpose) throws Exception {
        JSONObject ch = challenges.get(challengeId);
        String got = ch == null ? "" : ch.getString("purpose");
        boolean fits = purpose == null ? !Set.of("reset_password", "account_verify", "change_phone").contains(got) : purpose.equals(got);
        if (ch == null || !ch.getString("phone").equals(phone) || !fits || ch.optBoolean("used")) throw new Fail(400, "code_invalid");
        if (ch.getLong("expires") < System.currentTimeMillis()) throw new Fail(400, "code_expired");
        if (ch.getInt("attempts") >= 5) throw new Fail(429, "code_attempts_exceeded");
        if (!ch.getString("code").equals(code.trim())) {
            ch.put("attempts", ch.getInt("attempts") + 1);
            throw new Fail(400, "code_invalid");
        }
        ch.put("used", true);
    }

    private JSONObject grant(String userId, String purpose) throws Exception {
        String grant = AssistantBackend.hex(32);
        grants.put(grant, new JSONObject().put("userId", userId).put("purpose", purpose).put("expires", System.currentTimeMillis() + 300_000));
        return new JSONObject().put("grant", grant).put("expiresIn", 300);
    }

    private String takeGrant(String grant, String purpose, String userId) throws Exception {
        JSONObject g = grants.remove(grant);
        if (g == null || !g.getString("purpose").equals(purpose) || g.getLong("expires") < System.currentTimeMillis()
                || userId != null && !userId.equals(g.getString("userId"))) throw new Fail(403, "grant_invalid");
        return g.getString("userId");
    }

    /** The current password, or "proof:GRANT" from /v1/account/verify with this action. */
    private void proof(JSONObject user, String given, String action) throws Exception {
        if (given.startsWith("proof:")) takeGrant(given.substring(6), action, user.getString("id"));
        else if (!user.has("password") || !user.getString("password").equals(AssistantBackend.sha256(given.getBytes()))) throw new Fail(403, "invalid_credentials");
    }

    private static String password(String password) throws Exception {
        if (password.length() < 8) throw new Fail(400, "password_too_short");
        return AssistantBackend.sha256(password.getBytes());
    }

    private static String phone(String raw) throws Exception {
        String phone = raw.replaceAll("[\\s-]", "").replaceFirst("^\\+?86", "");
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "phone_invalid");
        return phone;
    }

    /** The number the carrier vouches for in one-tap sign-in: {@code -Dbackend.carrierPhone}; without it the carrier is unavailable. */
    private static String carrierPhone() {
        String phone = System.getProperty("backend.carrierPhone", "");
        return phone.matches("1\\d{10}") ? phone : null;
    }

    private static String mask(String phone) throws Exception {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private JSONObject ticket(String id, String secret, boolean live) throws Exception {
        JSONObject ticket = tickets.get(id);
        if (ticket == null || !ticket.getString("secret").equals(secret)) throw new Fail(404, "qr_not_found");
        if (live && (ticket.getLong("expires") < System.currentTimeMillis() || !ticket.getString("state").equals("pending")))
            throw new Fail(410, "qr_expired");
        return ticket;
    }

    private JSONObject findInvitation(String key, String value) throws Exception {
        for (JSONObject inv : invitations.values()) if (inv.getString(key).equals(value)) return inv;
        return null;
    }

    /** An invitation as its creator reads it; the link opens on the service's own origin, where the app reads invite links. */
    private JSONObject invitation(Call c, JSONObject inv) throws Exception {
        String link = "https://" + c.host + "/#invite=" + inv.getString("token");
        return new JSONObject().put("id", inv.getString("id")).put("token", inv.getString("token")).put("code", inv.getString("code"))
                .put("qrImage", "data:image/png;base64," + Base64.getEncoder().encodeToString(qr(link)))
                .put("revision", inv.getInt("revision")).put("phone", inv.getString("phone")).put("role", inv.getString("role"))
                .put("readOnly", inv.getBoolean("readOnly")).put("note", inv.getString("note")).put("state", inv.getString("state"))
                .put("link", link).put("expiresAt", inv.getString("expiresAt"));
    }

    /** The invitation's link as a QR code (ZXing's encoder), 240 × 240 pixels with its quiet zone. */
    private static byte[] qr(String link) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JSONObject members(String orgId, JSONObject viewer) throws Exception {
        JSONObject org = orgs.get(orgId);
        JSONArray members = new JSONArray();
        JSONObject all = org.getJSONObject("members");
        for (String id : all.keySet()) {
            JSONObject m = all.getJSONObject(id), u = users.get(id);
            members.put(new JSONObject().put("id", id).put("name", u.getString("displayName")).put("login", u.getString("phone")).put("phone", u.getString("phone"))
                    .put("note", m.getString("note")).put("role", m.getString("role")).put("readOnly", m.getBoolean("readOnly"))
                    .put("active", m.getBoolean("active")).put("accountCode", u.getString("accountCode")).put("revision", m.getInt("revision")));
        }
        List<JSONObject> pending = new ArrayList<>();
        for (JSONObject inv : invitations.values())
            if (inv.getString("org").equals(orgId) && inv.getString("state").equals("pending"))
                pending.add(new JSONObject().put("id", inv.getString("id")).put("phone", inv.getString("phone")).put("role", inv.getString("role"))
                        .put("readOnly", inv.getBoolean("readOnly")).put("note", inv.getString("note")).put("revision", inv.getInt("revision")));
        return new JSONObject().put("members", members).put("invitations", AssistantBackend.array(pending))
                .put("canInviteService", all.getJSONObject(viewer.getString("id")).getString("role").equals("owner"))
                .put("nameConfirmed", org.getBoolean("nameConfirmed")).put("name", org.getString("name"))
                .put("organizationRevision", org.getInt("revision")).put("mode", org.getString("mode"));
    }
}
