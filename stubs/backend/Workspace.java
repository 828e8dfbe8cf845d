// Stand-in for the assistant service's workspace data: conversations and the assistant's replies, projects, materials and uploads, voice, artifacts and audio, notifications, shares, schedules, memories, feedback, topic suggestions, browser and connection requests, SMS devices.
package backend;

import backend.AssistantBackend.Call;
import backend.AssistantBackend.Fail;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The assistant does not think: it answers each input plainly from what it was given. Its reply
 * restates the message and names the attached materials; a message that offers alternatives
 * ("A 还是 B") gets a question with those alternatives as options; one that asks for a report
 * ("报告") gets a report built from the conversation's messages ("导出": as a file to download; "简报": with a
 * briefing card), one that asks for an explanation ("讲解") the reply as audio; a picture sent is shown cropped to
 * its subject, and marked; "每天/每周/每月" sets up a
 * schedule, "交接" in that schedule's conversation hands it over (a handoff waiting to be taken
 * up), "记住" a memory, "登录X" a sign-in on platform X and "连接X" a connection to X, each waiting
 * for the user; "账簿", "资料" (with none sent) and "订单"/"退款" link to the ledger, the materials
 * picker and the account's orders or refund page.
 * The work advances with the client's reads of the conversation: the
 * first read after an input shows the reply half written, the next one shows it done.
 */
final class Workspace {
    private static final int PAGE = 20;
    private final Accounts accounts;
    private final Map<String, JSONObject> conversations = new LinkedHashMap<>();
    private final Map<String, JSONObject> projects = new LinkedHashMap<>();
    private final Map<String, JSONObject> materials = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, JSONObject> uploads = new LinkedHashMap<>();
    private final Map<String, Map<Integer, byte[]>> chunks = new LinkedHashMap<>();
    private final Map<String, JSONObject> selections = new LinkedHashMap<>();
    private final Map<String, ByteArrayOutputStream> streams = new LinkedHashMap<>();
    private final Map<String, JSONObject> transcriptions = new LinkedHashMap<>();
    private final Map<String, JSONObject> artifacts = new LinkedHashMap<>();
    private final Map<String, JSONObject> audio = new LinkedHashMap<>();
    private final Map<String, JSONObject> notifications = new LinkedHashMap<>();
    private final Map<String, JSONObject> shares = new LinkedHashMap<>();
    private final Map<String, JSONObject> schedules = new LinkedHashMap<>();
    private final Map<String, JSONObject> handoffs = new LinkedHashMap<>();
    private final Map<String, JSONObject> memories = new LinkedHashMap<>();
    private final Map<String, JSONObject> feedback = new LinkedHashMap<>();
    private final Map<String, JSONObject> topics = new LinkedHashMap<>();
    private final Map<String, JSONObject> commands = new LinkedHashMap<>();
    private final Map<String, JSONObject> requests = new LinkedHashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();

    Workspace(Accounts accounts) {
        this.accounts = accounts;
    }

    Object answer(Call c) throws Exception {
        String[] p;
        if ((p = c.match("GET", "/share/*")) != null) {
            for (JSONObject share : shares.values())
                if (share.getString("publicPath").equals(c.path) && share.getBoolean("public")) {
                    JSONObject conv = conversations.get(share.getString("conversationId"));
                    StringBuilder body = new StringBuilder();
                    JSONArray selection = share.getJSONArray("selection");
                    for (int i = 0; conv != null && i < selection.length(); i++) {
                        String key = selection.getJSONObject(i).optString("key");
                        JSONObject m = find(conv.getJSONArray("messages"), x -> key.equals("message:" + x.optString("id")));
                        if (m != null) body.append("<p>").append(html(m.getString("text"))).append("</p>");
                        JSONObject a = key.startsWith("artifact:") ? artifacts.get(key.substring(9)) : null;
                        if (a != null) body.append("<pre>").append(html(reportText(a))).append("</pre>");
                    }
                    return page(c, share.getString("title"), body.toString());
                }
            throw new Fail(404, "resource_not_found");
        }
        String me = accounts.session(c).getString("userId");
        if (!c.path.startsWith("/v1/") && !c.path.startsWith("/assets/audio-voices/")) {
            // The pages the app's web views open on the service origin.
            String org = c.query.getOrDefault("organization", accounts.session(c).getString("org"));
            if ((p = c.match("GET", "/mobile/artifacts/*")) != null) {
                JSONObject a = artifact(p[0], org, me);
                // A report shown in the chat has no file to download: its page quotes the selection back through the app's bridge.
                String quote = "<button onclick='cjlReference.postMessage(JSON.stringify({kind:\"artifact\",id:\"" + p[0] + "\",revision:" + a.getInt("revision")
                        + ",selection:String(getSelection())}))'>引用到对话</button>";
                return page(c, a.getString("title"), "<pre>" + html(reportText(a)) + "</pre>" + (a.has("file") ? "<a href=\"/v1/artifacts/" + p[0] + "/download\">下载</a>" : quote));
            }
            if ((p = c.match("GET", "/mobile/materials/*")) != null) {
                JSONObject m = visibleMaterial(p[0], org, me);
                return page(c, m.getString("name"), "<p>" + m.getLong("bytes") + " 字节</p><a href=\"/v1/materials/" + p[0] + "/download?revision="
                        + m.getInt("revision") + "\">下载</a>");
            }
            if (c.match("GET", "/accounting") != null) {
                StringBuilder body = new StringBuilder("<ul>");
                for (JSONObject m : materials.values())
                    if (visible(m, org, me)) body.append("<li><a href=\"/mobile/materials/").append(m.getString("id")).append("\">").append(html(m.getString("name"))).append("</a>");
                return page(c, "公司账簿", body.append("</ul>").toString());
            }
            if (c.path.startsWith("/mobile/source")) return page(c, "平台连接", "<p>这里没有可连接的平台。</p><a href=\"/mobile/source/close\">关闭</a>");
            if (c.match("GET", "/mobile/sharing") != null) {
                // The share management page: the user's public links, with the bridge's copy, share and close.
                StringBuilder body = new StringBuilder("<ul>");
                for (JSONObject share : shares.values())
                    if (share.getString("userId").equals(me) && share.getBoolean("public")) {
                        String url = "https://" + c.host + share.getString("publicPath");
                        body.append("<li>").append(html(share.getString("title"))).append(" <button onclick='cjlSharing.postMessage(JSON.stringify({action:\"copy\",url:\"")
                                .append(url).append("\"}))'>复制链接</button>");
                    }
                return page(c, "分享管理", body.append("</ul><button onclick='cjlSharing.postMessage(JSON.stringify({action:\"close\"}))'>关闭</button>").toString());
            }
            return null;
        }
        if ((p = c.match("GET", "/assets/audio-voices/*")) != null && p[0].endsWith(".mp3")) {
            for (String[] v : Accounts.VOICES) if (p[0].equals(v[0] + ".mp3")) return wav(c, v[1] + "：" + v[2]);
            throw new Fail(404, "resource_not_found");
        }
        String org = accounts.scope(c);
        JSONObject user = accounts.users.get(me);

        // Directory, conversations and projects.
        if (c.match("GET", "/v1/directory") != null) {
            JSONArray list = new JSONArray();
            for (JSONObject project : mine(projects, org, null))
                if (!project.optBoolean("archived")) list.put(group(c, me, org, "project:" + project.getString("id"))
                        .put("id", project.getString("id")).put("name", project.getString("name")).put("pinnedAt", project.opt("pinnedAt"))
                        .put("revision", project.getInt("revision")));
            return new JSONObject().put("pinned", group(c, me, org, "pinned")).put("unassigned", group(c, me, org, "unassigned")).put("projects", list);
        }
        if (c.match("GET", "/v1/directory/archive") != null) {
            // The archive dialog's first read: the archived projects; its conversations come in
            // pages of the "archived" group.
            JSONArray archived = new JSONArray();
            for (JSONObject project : mine(projects, org, null)) if (project.optBoolean("archived")) archived.put(project);
            return new JSONObject().put("archivedProjects", archived);
        }
        if (c.match("GET", "/v1/directory/conversations") != null) return group(c, me, org, c.query.getOrDefault("group", "unassigned"));
        if (c.match("POST", "/v1/conversations") != null) {
            for (JSONObject conv : conversations.values())
                if (conv.getString("operationId").equals(c.text("operationId")) && conv.getString("userId").equals(me)) return directoryItem(conv, me);
            String id = UUID.randomUUID().toString();
            String title = c.text("title").isBlank() ? "新对话" : c.text("title").trim();
            JSONObject conv = new JSONObject().put("id", id).put("org", org).put("userId", me).put("operationId", c.text("operationId")).put("title", title)
                    .put("created", AssistantBackend.now()).put("updated", AssistantBackend.now()).put("revision", 1).put("stopped", false)
                    .put("messages", new JSONArray()).put("inputs", new JSONArray()).put("inputChanges", new JSONArray()).put("unread", 0).put("fileUnlocks", new JSONArray());
            conversations.put(id, conv);
            return directoryItem(conv, me);
        }
        if ((p = c.match("GET", "/v1/conversations/*")) != null) return conversation(c, conversation(p[0], org, me), me);
        if ((p = c.match("POST", "/v1/conversations/*/inputs")) != null) return input(c, conversation(p[0], org, me), user);
        if ((p = c.match("PATCH", "/v1/conversations/*/inputs/*")) != null) return changeInput(c, conversation(p[0], org, me), p[1]);
        if ((p = c.match("POST", "/v1/conversations/*/file-unlocks/*")) != null) {
            // The password of a locked archive that came with an input: a right one opens it and the work goes on.
            JSONObject conv = conversation(p[0], org, me);
            JSONArray unlocks = conv.getJSONArray("fileUnlocks");
            for (int i = 0; i < unlocks.length(); i++) {
                JSONObject unlock = unlocks.getJSONObject(i);
                if (!unlock.getString("id").equals(p[1])) continue;
                if (c.text("password").isEmpty()) throw new Fail(400, "invalid_file_password");
                if (!zipPassword(files.get(unlock.getString("materialId")), c.text("password"))) return unlock.put("errorCode", "file_password_incorrect");
                unlocks.remove(i);
                conv.getJSONArray("messages").put(message("assistant", "已用密码打开「" + unlock.getString("name") + "」，继续整理其中的资料。"));
                return unlock.put("state", "opened");
            }
            throw new Fail(409, "file_unlock_changed");
        }
        if ((p = c.match("POST", "/v1/conversations/*/stop")) != null) {
            JSONObject conv = conversation(p[0], org, me);
            JSONObject working = find(conv.getJSONArray("inputs"), i -> i.optString("state").equals("working"));
            if (working != null) {
                working.put("state", "stopped");
                String partial = partial(working);
                if (!partial.isEmpty()) conv.getJSONArray("messages").put(message("assistant", partial).put("stopped", true).put("requestId", working.getString("requestId")));
            }
            conv.put("stopped", true).put("updated", AssistantBackend.now());
            return new JSONObject().put("stopped", working != null);
        }
        if ((p = c.match("PATCH", "/v1/conversations/*/navigation")) != null) {
            JSONObject conv = conversation(p[0], org, me);
            if (c.body.has("expectedRevision") && c.body.optInt("expectedRevision") != conv.getInt("revision")) throw new Fail(409, "conversation_changed");
            if (c.body.has("projectId")) {
                String project = c.body.isNull("projectId") ? null : c.text("projectId");
                if (project != null && owned(projects, project, org, null) == null) throw new Fail(404, "resource_not_found");
                conv.put("projectId", project == null ? JSONObject.NULL : project);
            }
            if (c.body.has("title")) conv.put("title", c.need("title"));
            if (c.body.has("pinned")) conv.put("pinnedAt", c.body.optBoolean("pinned") ? AssistantBackend.now() : JSONObject.NULL);
            if (c.body.has("archived")) conv.put("archived", c.body.optBoolean("archived"));
            conv.put("revision", conv.getInt("revision") + 1);
            return directoryItem(conv, me);
        }
        if (c.match("POST", "/v1/projects") != null) {
            for (JSONObject project : mine(projects, org, null)) if (project.getString("requestId").equals(c.text("requestId"))) return project;
            String id = UUID.randomUUID().toString();
            JSONObject project = new JSONObject().put("id", id).put("org", org).put("requestId", c.text("requestId")).put("name", c.need("name"))
                    .put("revision", 1).put("pinnedAt", JSONObject.NULL).put("archived", false);
            projects.put(id, project);
            return project;
        }
        if ((p = c.match("PATCH", "/v1/projects/*")) != null || (p = c.match("POST", "/v1/projects/*/remove")) != null) {
            JSONObject project = owned(projects, p[0], org, null);
            if (project == null) throw new Fail(404, "resource_not_found");
            if (c.body.has("expectedRevision") && c.body.optInt("expectedRevision") != project.getInt("revision")) throw new Fail(409, "project_changed");
            if (c.path.endsWith("/remove")) {
                projects.remove(p[0]);
                for (JSONObject conv : conversations.values()) if (p[0].equals(conv.optString("projectId"))) conv.put("projectId", JSONObject.NULL);
                return new JSONObject().put("id", p[0]).put("removed", true);
            }
            if (c.body.has("name")) project.put("name", c.need("name"));
            if (c.body.has("archived")) project.put("archived", c.body.optBoolean("archived"));
            if (c.body.has("pinned")) project.put("pinnedAt", c.body.optBoolean("pinned") ? AssistantBackend.now() : JSONObject.NULL);
            return project.put("revision", project.getInt("revision") + 1);
        }

        // Uploads and materials.
        if (c.match("GET", "/v1/uploads/capabilities") != null)
            return new JSONObject().put("resumable", true).put("chunkBytes", 256 * 1024).put("maxBytes", 200L << 20);
        if ((p = c.match("PUT", "/v1/conversations/*/uploads/*")) != null) {
            conversation(p[0], org, me);
            String key = p[0] + "/" + p[1];
            JSONObject upload = uploads.get(key);
            if (upload == null) {
                if (c.body.optLong("bytes") > 200L << 20) throw new Fail(413, "material_too_large");
                upload = new JSONObject().put("name", c.need("name")).put("mediaType", c.need("mediaType")).put("bytes", c.body.getLong("bytes"))
                        .put("sha256", c.need("sha256")).put("chunkBytes", 256 * 1024).put("state", "receiving");
                uploads.put(key, upload);
                chunks.put(key, new LinkedHashMap<>());
            }
            return new JSONObject(upload.toString()).put("received", AssistantBackend.array(chunks.get(key).keySet()));
        }
        if ((p = c.match("PUT", "/v1/conversations/*/uploads/*/chunks/*")) != null) {
            String key = p[0] + "/" + p[1];
            if (!uploads.containsKey(key)) throw new Fail(404, "resource_not_found");
            byte[] bytes = Base64.getDecoder().decode(c.text("base64"));
            if (!AssistantBackend.sha256(bytes).equals(c.text("sha256"))) throw new Fail(400, "chunk_checksum_mismatch");
            chunks.get(key).put(Integer.parseInt(p[2]), bytes);
            return new JSONObject().put("index", Integer.parseInt(p[2])).put("received", AssistantBackend.array(chunks.get(key).keySet()));
        }
        if ((p = c.match("POST", "/v1/conversations/*/uploads/*/complete")) != null) {
            String key = p[0] + "/" + p[1];
            JSONObject upload = uploads.get(key);
            if (upload == null) throw new Fail(404, "resource_not_found");
            if (upload.has("result")) return upload.getJSONObject("result");
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; chunks.get(key).containsKey(i); i++) all.write(chunks.get(key).get(i));
            byte[] bytes = all.toByteArray();
            if (bytes.length != upload.getLong("bytes") || !AssistantBackend.sha256(bytes).equals(upload.getString("sha256")))
                throw new Fail(400, "upload_incomplete");
            JSONObject result = material(org, me, p[0], upload.getString("name"), upload.getString("mediaType"), bytes);
            upload.put("state", "completed").put("result", result);
            chunks.remove(key);
            return result;
        }
        if ((p = c.match("POST", "/v1/conversations/*/materials")) != null) {
            conversation(p[0], org, me);
            String key = p[0] + "/" + c.header("X-Upload-ID");
            if (uploads.containsKey(key)) return uploads.get(key).getJSONObject("result");
            JSONObject result = multipart(c, org, me, p[0]);
            uploads.put(key, new JSONObject().put("state", "completed").put("result", result));
            return result;
        }
        if (c.match("GET", "/v1/materials") != null) {
            String query = c.query.getOrDefault("query", "").toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : materials.values()) if (visible(m, org, me) && m.getString("name").toLowerCase().contains(query)) found.add(m);
            found.sort(c.query.getOrDefault("sort", "date").equals("name") ? Comparator.comparing(m -> m.optString("name"))
                    : Comparator.comparing((JSONObject m) -> m.optString("received_at")).reversed());
            int from = offset(c, "after", 0);
            JSONArray items = new JSONArray();
            for (int i = from; i < Math.min(found.size(), from + PAGE); i++) items.put(materialView(found.get(i), me));
            return new JSONObject().put("items", items).put("next_cursor", from + PAGE < found.size() ? String.valueOf(from + PAGE) : "");
        }
        if (c.match("GET", "/v1/materials/members") != null) return new JSONObject().put("members", accounts.memberList(org)).put("items", accounts.memberList(org));
        if (c.match("POST", "/v1/materials/selection") != null) {
            JSONArray ids = c.body.optJSONArray("ids");
            JSONArray items = new JSONArray();
            long reclaimable = 0;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject m = visibleMaterial(ids.getString(i), org, me);
                items.put(materialView(m, me).put("sharing", access(m, me)));
                if (m.getString("ownerId").equals(me)) reclaimable += m.getLong("bytes");
            }
            if (items.length() == 0) throw new Fail(400, "invalid_request");
            String id = UUID.randomUUID().toString();
            selections.put(id, new JSONObject().put("org", org).put("userId", me).put("ids", ids));
            return new JSONObject().put("id", id).put("count", items.length()).put("reclaimableBytes", reclaimable).put("items", items)
                    .put("members", accounts.memberList(org));
        }
        if ((p = c.match("GET", "/v1/materials/*/access")) != null) return access(visibleMaterial(p[0], org, me), me).put("members", accounts.memberList(org));
        if ((p = c.match("POST", "/v1/materials/*/access")) != null) {
            JSONObject m = visibleMaterial(p[0], org, me);
            share(m, me, org, c.text("scope"), c.text("ownership"), c.body.optJSONArray("grants"), c.body.optInt("revision", -1));
            return access(m, me);
        }
        if (c.match("POST", "/v1/materials/access") != null) {
            JSONArray list = c.body.optJSONArray("materials"), out = new JSONArray();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject m = visibleMaterial(list.getJSONObject(i).getString("id"), org, me);
                share(m, me, org, c.text("scope"), m.getJSONObject("sharing").getString("ownership"), c.body.optJSONArray("grants"), list.getJSONObject(i).optInt("revision", -1));
                out.put(new JSONObject().put("id", m.getString("id")).put("sharingRevision", m.getJSONObject("sharing").getInt("revision")));
            }
            return new JSONObject().put("materials", out).put("count", out.length());
        }
        if ((p = c.match("GET", "/v1/materials/*/download")) != null) {
            JSONObject m = visibleMaterial(p[0], org, me);
            c.contentType = m.getString("media_type");
            return files.get(m.getString("id"));
        }
        if ((p = c.match("GET", "/v1/materials/*")) != null) {
            JSONObject m = visibleMaterial(p[0], org, me);
            if (c.query.containsKey("revision") && !c.query.get("revision").equals(String.valueOf(m.getInt("revision")))) throw new Fail(404, "resource_not_found");
            return materialView(m, me).put("viewer", new JSONObject().put("canShare", m.getString("ownerId").equals(me)));
        }
        if (c.match("GET", "/v1/storage/summary") != null) {
            long bytes = 0;
            int count = 0;
            for (JSONObject m : materials.values()) if (m.getString("org").equals(org) && m.getString("ownerId").equals(me)) { bytes += m.getLong("bytes"); count++; }
            return new JSONObject().put("bytes", bytes).put("count", count);
        }
        if ((p = c.match("POST", "/v1/storage/deletions/*")) != null) {
            JSONObject selection = selections.remove(p[0]);
            if (selection == null || !selection.getString("userId").equals(me)) throw new Fail(410, "deletion_preview_expired");
            return delete(selection.getJSONArray("ids"), org, me);
        }
        if (c.match("POST", "/v1/storage/deletions") != null) {
            // Asked first: the answer counts what the deletion frees, and POST /v1/storage/deletions/{id} carries it out.
            JSONArray ids = c.body.optJSONArray("ids");
            int count = 0;
            long reclaimable = 0;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject m = visibleMaterial(ids.getString(i), org, me);
                if (m.getString("ownerId").equals(me)) { count++; reclaimable += m.getLong("bytes"); }
            }
            if (count == 0) throw new Fail(400, "invalid_request");
            String id = UUID.randomUUID().toString();
            selections.put(id, new JSONObject().put("org", org).put("userId", me).put("ids", ids));
            return new JSONObject().put("id", id).put("count", count).put("reclaimableBytes", reclaimable);
        }
        if ((p = c.match("GET", "/v1/conversation-images/*")) != null) {
            JSONObject m = visibleMaterial(p[0], org, me);
            if (!m.getString("media_type").startsWith("image/")) throw new Fail(404, "resource_not_found");
            c.contentType = m.getString("media_type");
            return picture(c, files.get(p[0]), c.query.getOrDefault("variant", "full"));
        }

        // Artifacts and audio.
        if ((p = c.match("GET", "/v1/artifacts/*/inline")) != null) {
            JSONObject a = artifact(p[0], org, me);
            JSONArray blocks = a.getJSONObject("content").getJSONArray("blocks");
            int chars = 0;
            for (int i = 0; i < blocks.length(); i++) chars += blocks.getJSONObject(i).getString("text").length();
            return new JSONObject().put("id", a.getString("id")).put("insight", blocks.length() > 0 ? blocks.getJSONObject(blocks.length() - 1).getString("text") : "")
                    .put("metrics", new JSONArray().put(new JSONObject().put("label", "消息").put("value", blocks.length()))
                            .put(new JSONObject().put("label", "字数").put("value", chars)))
                    .put("visual", JSONObject.NULL).put("layout", "card").put("title", a.getString("title")).put("revision", a.getInt("revision")).put("content", a.getJSONObject("content"));
        }
        if ((p = c.match("POST", "/v1/artifacts/*/basis")) != null) {
            JSONObject a = artifact(p[0], org, me);
            String block = c.body.optJSONObject("selection") == null ? "" : c.body.getJSONObject("selection").optString("block_id");
            JSONObject found = find(a.getJSONObject("content").getJSONArray("blocks"), b -> b.optString("id").equals(block));
            if (found == null) throw new Fail(404, "resource_not_found");
            return new JSONObject().put("sources", new JSONArray().put(new JSONObject().put("title", found.getString("title")).put("revision", a.getInt("revision"))
                    .put("calculation", "原文引用"))).put("note", "这一段摘自对话中的消息「" + found.getString("text") + "」。");
        }
        if ((p = c.match("GET", "/v1/artifacts/*/download")) != null && artifacts.containsKey(p[0])) {
            JSONObject a = artifact(p[0], org, me);
            if (a.optString("fileName").endsWith(".html")) return page(c, a.getString("title"), "<pre>" + html(reportText(a)) + "</pre>");
            c.contentType = "text/markdown; charset=utf-8";
            return reportText(a).getBytes(StandardCharsets.UTF_8);
        }
        if ((p = c.match("GET", "/v1/artifacts/*/audio")) != null || (p = c.match("GET", "/v1/artifacts/*/download")) != null) {
            // A reply's audio file (no report of that id) downloads as the same sound it plays.
            String id = p[0];
            JSONObject a = artifacts.get(id);
            if (a != null) return wav(c, reportText(artifact(p[0], org, me)));
            for (JSONObject conv : conversations.values())
                if (conv.getString("org").equals(org) && conv.getString("userId").equals(me)) {
                    JSONObject m = find(conv.getJSONArray("messages"), x -> x.optString("id").equals("delivery:" + id));
                    if (m != null) return wav(c, m.getString("text"));
                }
            throw new Fail(404, "resource_not_found");
        }
        if ((p = c.match("GET", "/v1/artifacts/*")) != null) {
            JSONObject a = artifact(p[0], org, me);
            return new JSONObject(a.toString()).put("viewer", new JSONObject().put("canShare", true)).put("tableLayouts", new JSONObject());
        }
        if ((p = c.match("POST", "/v1/conversations/*/audio")) != null) {
            JSONObject conv = conversation(p[0], org, me);
            String delivery = c.need("deliveryId");
            JSONObject m = find(conv.getJSONArray("messages"), x -> x.optString("id").equals("delivery:" + delivery));
            if (m == null) throw new Fail(404, "resource_not_found");
            String id = UUID.randomUUID().toString(), url = "/v1/artifacts/" + delivery + "/audio?sha256=" + AssistantBackend.sha256(tone(m.getString("text")));
            JSONObject job = new JSONObject().put("id", id).put("org", org).put("userId", me).put("state", "completed").put("url", url).put("downloadUrl", url)
                    .put("error", JSONObject.NULL);
            audio.put(id, job);
            return job;
        }
        if ((p = c.match("GET", "/v1/audio/*")) != null) {
            JSONObject job = owned(audio, p[0], org, me);
            if (job == null) throw new Fail(404, "resource_not_found");
            return job;
        }

        // Voice.
        if (c.match("POST", "/v1/voice/streams") != null) {
            String id = c.need("requestId");
            if (!transcriptions.containsKey(id)) {
                streams.put(id, new ByteArrayOutputStream());
                transcriptions.put(id, new JSONObject().put("id", id).put("org", org).put("userId", me).put("state", "recording").put("nextSequence", 0));
            }
            return voice(id, org, me);
        }
        if ((p = c.match("POST", "/v1/voice/streams/*/chunks")) != null) {
            JSONObject t = voice(p[0], org, me);
            int sequence = c.body.optInt("sequence", -1);
            if (sequence > t.getInt("nextSequence") || !t.getString("state").equals("recording")) throw new Fail(409, "voice_stream_changed");
            if (sequence == t.getInt("nextSequence")) {
                streams.get(p[0]).write(Base64.getDecoder().decode(c.text("pcmBase64")));
                t.put("nextSequence", sequence + 1);
            }
            return t;
        }
        if ((p = c.match("POST", "/v1/voice/streams/*/finish")) != null) {
            JSONObject t = voice(p[0], org, me);
            byte[] pcm = streams.get(p[0]).toByteArray();
            if (c.body.optInt("chunks", -1) != t.getInt("nextSequence") || !AssistantBackend.sha256(pcm).equals(c.text("pcmSha256")))
                throw new Fail(400, "voice_stream_mismatch");
            return transcribe(t.put("state", "processing"), pcm, 16000);
        }
        if ((p = c.match("POST", "/v1/voice/streams/*/cancel")) != null) {
            streams.remove(p[0]);
            return voice(p[0], org, me).put("state", "cancelled");
        }
        if (c.match("POST", "/v1/voice/transcriptions") != null) {
            String id = c.need("requestId");
            JSONObject t = transcriptions.get(id);
            if (t != null && !c.body.optBoolean("retry")) return voice(id, org, me);
            t = new JSONObject().put("id", id).put("org", org).put("userId", me);
            transcriptions.put(id, t);
            ByteBuffer wav = ByteBuffer.wrap(Base64.getDecoder().decode(c.text("audioBase64"))).order(ByteOrder.LITTLE_ENDIAN);
            int rate = wav.limit() >= 28 ? wav.getInt(24) : 0;
            for (int at = 12; at + 8 <= wav.limit(); at += 8 + wav.getInt(at + 4)) {
                if (new String(wav.array(), at, 4, StandardCharsets.US_ASCII).equals("data")) {
                    byte[] pcm = new byte[Math.min(wav.getInt(at + 4), wav.limit() - at - 8)];
                    wav.position(at + 8);
                    wav.get(pcm);
                    return transcribe(t.put("state", "completed"), pcm, rate);
                }
            }
            throw new Fail(400, "invalid_audio");
        }
        if ((p = c.match("GET", "/v1/voice/transcriptions/*")) != null) {
            JSONObject t = voice(p[0], org, me);
            // Processing ends at the first look, as with the assistant's work.
            if (t.getString("state").equals("processing")) t.put("state", t.has("code") ? "failed" : "completed");
            return t;
        }

        // Topic suggestions and feedback.
        if (c.match("POST", "/v1/topic-suggestions") != null) {
            for (JSONObject t : topics.values()) if (t.getString("requestId").equals(c.text("requestId")) && t.getString("userId").equals(me)) return t;
            JSONArray entries = new JSONArray();
            List<JSONObject> recent = new ArrayList<>(mine(conversations, org, me));
            recent.sort(Comparator.comparing((JSONObject x) -> x.optString("updated")).reversed());
            for (JSONObject conv : recent.subList(0, Math.min(3, recent.size())))
                entries.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("title", "接着聊：" + conv.getString("title")).put("icon", "chat"));
            for (JSONObject m : materials.values())
                if (entries.length() < 4 && visible(m, org, me))
                    entries.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("title", "整理资料《" + m.getString("name") + "》").put("icon", "file"));
            JSONObject t = new JSONObject().put("id", UUID.randomUUID().toString()).put("requestId", c.text("requestId")).put("userId", me).put("org", org)
                    .put("state", "ready").put("entries", entries).put("events", new JSONArray()).put("expiresAt", Instant.now().plusSeconds(600).toString());
            topics.put(t.getString("id"), t);
            return t;
        }
        if ((p = c.match("GET", "/v1/topic-suggestions/*")) != null) return topic(p[0], me);
        if ((p = c.match("POST", "/v1/topic-suggestions/*/events")) != null) {
            topic(p[0], me).getJSONArray("events").put(new JSONObject().put("kind", c.need("kind")).put("entryIds", c.body.optJSONArray("entryIds")));
            return new JSONObject().put("recorded", true);
        }
        if (c.match("GET", "/v1/feedback/options") != null)
            return new JSONObject().put("enabled", true).put("optionsVersion", "1").put("reasons", new JSONArray()
                    .put(new JSONObject().put("code", "inaccurate").put("label", "内容不准确")).put(new JSONObject().put("code", "incomplete").put("label", "不够完整"))
                    .put(new JSONObject().put("code", "off_topic").put("label", "答非所问")));
        if ((p = c.match("PUT", "/v1/feedback/replies/*")) != null) {
            String delivery = p[0];
            JSONObject m = null;
            for (JSONObject conv : mine(conversations, org, me)) if (m == null) m = find(conv.getJSONArray("messages"), x -> x.optString("id").equals("delivery:" + delivery));
            if (m == null || !m.getString("role").equals("assistant")) throw new Fail(404, "resource_not_found");
            JSONObject f = feedback.get(delivery);
            int revision = f == null ? 0 : f.getInt("revision");
            if (c.body.optInt("expectedRevision", 0) != revision) throw new Fail(409, "feedback_changed");
            f = new JSONObject().put("id", f == null ? UUID.randomUUID().toString() : f.getString("id")).put("deliveryId", delivery).put("userId", me)
                    .put("targetVersion", c.text("targetVersion")).put("rating", c.body.opt("rating")).put("reasonCodes", c.body.optJSONArray("reasonCodes"))
                    .put("optionsVersion", c.text("optionsVersion")).put("comment", c.text("comment")).put("revision", revision + 1).put("withdrawn", false)
                    .put("contentExpired", !c.text("targetVersion").equals(m.getJSONObject("feedbackTarget").getString("version")));
            feedback.put(delivery, f);
            m.put("feedback", f);
            return f;
        }
        if ((p = c.match("POST", "/v1/feedback/*/withdraw")) != null) {
            String id = p[0];
            JSONObject f = find(AssistantBackend.array(feedback.values()), x -> x.optString("id").equals(id) && x.optString("userId").equals(me));
            if (f == null) throw new Fail(404, "resource_not_found");
            if (c.body.optInt("expectedRevision", -1) != f.getInt("revision")) throw new Fail(409, "feedback_changed");
            return f.put("withdrawn", true).put("revision", f.getInt("revision") + 1);
        }

        // Sharing.
        if (c.match("GET", "/v1/share-candidates") != null) {
            JSONArray groups = new JSONArray();
            String convId = c.query.get("conversationId");
            if (convId == null) {
                JSONObject a = artifact(c.query.getOrDefault("artifactId", ""), org, me);
                convId = a.getString("conversationId");
                groups.put(new JSONObject().put("id", "artifacts").put("items", new JSONArray().put(candidate("artifact:" + a.getString("id"), a.getInt("revision"), "artifact"))));
            }
            JSONArray items = new JSONArray(), messages = conversation(convId, org, me).getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                items.put(candidate("message:" + m.getString("id"), 1, m.getString("role")).put("text", m.optString("text")));
            }
            groups.put(new JSONObject().put("id", "messages").put("items", items));
            return new JSONObject().put("conversationId", convId).put("groups", groups).put("members", accounts.memberList(org))
                    .put("internalSharing", accounts.orgs.get(org).getString("mode").equals("team"));
        }
        if (c.match("POST", "/v1/shares/preview") != null) {
            JSONObject conv = conversation(c.text("conversationId"), org, me);
            JSONArray selection = c.body.optJSONArray("selection");
            if (selection == null || selection.length() == 0) throw new Fail(400, "invalid_request");
            String id = UUID.randomUUID().toString();
            JSONObject share = new JSONObject().put("id", id).put("org", org).put("userId", me).put("title", c.text("title").isBlank() ? conv.getString("title") : c.text("title"))
                    .put("selection", selection).put("conversationId", conv.getString("id")).put("publicPath", "/share/" + AssistantBackend.hex(32))
                    .put("createdAt", AssistantBackend.now()).put("public", true).put("recipients", new JSONArray());
            shares.put(id, share);
            return new JSONObject().put("share", share).put("details", new JSONObject().put("conversationId", conv.getString("id"))
                    .put("internalSharing", accounts.orgs.get(org).getString("mode").equals("team")).put("count", selection.length()));
        }
        if ((p = c.match("POST", "/v1/shares/*/send")) != null) {
            JSONObject share = owned(shares, p[0], org, me);
            if (share == null) throw new Fail(404, "resource_not_found");
            JSONArray recipients = c.body.optJSONArray("recipients");
            for (int i = 0; recipients != null && i < recipients.length(); i++) {
                String to = recipients.get(i) instanceof JSONObject ? recipients.getJSONObject(i).optString("userId", recipients.getJSONObject(i).optString("id")) : recipients.getString(i);
                if (!accounts.orgs.get(org).getJSONObject("members").has(to)) throw new Fail(400, "membership_changed");
                share.getJSONArray("recipients").put(to);
                notify(to, org, "artifact_shared", user.getString("displayName") + " 分享了「" + share.getString("title") + "」", share.getString("conversationId"), null, null);
            }
            return new JSONObject().put("sent", recipients == null ? 0 : recipients.length());
        }
        if ((p = c.match("POST", "/v1/shares/*/public")) != null) {
            JSONObject share = owned(shares, p[0], null, me);
            if (share == null) throw new Fail(404, "resource_not_found");
            return new JSONObject().put("id", p[0]).put("public", share.put("public", c.body.optBoolean("enabled")).getBoolean("public"));
        }
        if (c.match("GET", "/v1/shared-links") != null) {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject s : shares.values()) if (s.getString("userId").equals(me) && s.getBoolean("public")) mine.add(s);
            int from = offset(c, "offset", 0);
            JSONArray items = new JSONArray();
            for (int i = from; i < Math.min(mine.size(), from + PAGE); i++)
                items.put(new JSONObject().put("id", mine.get(i).getString("id")).put("title", mine.get(i).getString("title"))
                        .put("createdAt", mine.get(i).getString("createdAt")).put("publicPath", mine.get(i).getString("publicPath")));
            return new JSONObject().put("items", items).put("nextOffset", from + PAGE < mine.size() ? from + PAGE : JSONObject.NULL);
        }

        // Notifications, schedules, memories.
        if ((p = c.match("GET", "/v1/notifications/*")) != null) {
            JSONObject n = owned(notifications, p[0], org, me);
            if (n == null) throw new Fail(404, "resource_not_found");
            return new JSONObject(n.toString()).put("available", !n.has("conversationId") || conversations.containsKey(n.getString("conversationId")));
        }
        if (c.match("POST", "/v1/notifications/read") != null) {
            JSONArray ids = c.body.optJSONArray("ids");
            int read = 0;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject n = owned(notifications, ids.getString(i), null, me);
                if (n != null && !n.getBoolean("read")) { n.put("read", true); read++; }
            }
            return new JSONObject().put("read", read);
        }
        if (c.match("GET", "/v1/schedules") != null) return new JSONObject().put("schedules", new JSONArray(mine(schedules, org, me)));
        if ((p = c.match("GET", "/v1/schedules/*")) != null) return schedule(p[0], org, me);
        if ((p = c.match("GET", "/v1/schedule-handoffs/*")) != null) {
            JSONObject h = owned(handoffs, p[0], org, me);
            if (h == null) throw new Fail(404, "resource_not_found");
            return h;
        }
        if ((p = c.match("POST", "/v1/schedules/*/conversation-mode")) != null) {
            JSONObject s = schedule(p[0], org, me);
            if (c.body.optInt("expectedRevision", -1) != s.getInt("revision")) throw new Fail(409, "schedule_changed");
            return s.put("conversationMode", c.need("conversationMode")).put("revision", s.getInt("revision") + 1);
        }
        if (c.match("GET", "/v1/memories") != null) {
            List<JSONObject> list = new ArrayList<>();
            String status = c.query.getOrDefault("status", "all");
            for (JSONObject m : mine(memories, org, me)) if (status.equals("all") || status.equals(m.getString("status"))) list.add(m);
            int from = offset(c, "after", 0);
            JSONArray items = new JSONArray();
            for (int i = from; i < Math.min(list.size(), from + PAGE); i++)
                items.put(new JSONObject().put("id", list.get(i).getString("id")).put("title", list.get(i).getString("title")).put("status", list.get(i).getString("status")));
            return new JSONObject().put("items", items).put("next", from + PAGE < list.size() ? String.valueOf(from + PAGE) : "");
        }
        if ((p = c.match("GET", "/v1/memories/*")) != null) {
            JSONObject m = owned(memories, p[0], org, me);
            if (m == null) throw new Fail(404, "resource_not_found");
            return m;
        }

        // Browser and connection requests, SMS devices: the service's side of work it can't do here, recorded as asked.
        if ((p = c.match("POST", "/v1/browser/requests/*/login")) != null) {
            JSONObject r = request(p[0], me), values = c.body.optJSONObject("values");
            if (!r.getString("state").equals("waiting")) throw new Fail(409, "browser_login_changed");
            if (values == null || !values.keySet().equals(Set.of("account", "password"))) throw new Fail(400, "browser_login_fields_changed");
            // The platform takes a password of 6 characters or more; a shorter one it answers with its verification message.
            boolean taken = values.getString("password").length() >= 6;
            if (taken) r.put("state", "verified").put("account", values.getString("account")).put("remember", c.body.optBoolean("remember"));
            String id = UUID.randomUUID().toString();
            commands.put(id, new JSONObject().put("userId", me).put("state", "complete").put("result", new JSONObject().put("loginVerification",
                    new JSONObject().put("message", taken ? "" : r.getJSONObject("connection").getString("title") + "提示：账号或密码不正确。"))));
            return new JSONObject().put("commandId", id);
        }
        if ((p = c.match("GET", "/v1/browser/commands/*")) != null) {
            JSONObject command = commands.get(p[0]);
            if (command == null || !command.getString("userId").equals(me)) throw new Fail(404, "resource_not_found");
            return command;
        }
        if ((p = c.match("POST", "/v1/browser/requests/*/continue")) != null) {
            JSONObject r = request(p[0], me), connection = r.getJSONObject("connection");
            if (!r.getString("state").equals("verified")) return new JSONObject().put("continued", false).put("message", "请先完成" + connection.getString("title") + "的登录。");
            r.put("state", "continued");
            connection.put("state", "submitted");
            conversations.get(r.getString("conversationId")).getJSONArray("messages").put(message("assistant", "已登录" + connection.getString("title") + "（" + r.getString("account") + "），继续处理。"));
            return new JSONObject().put("continued", true);
        }
        if ((p = c.match("POST", "/v1/browser/requests/*/activity")) != null) return request(p[0], me).put("lastActivity", AssistantBackend.now());
        if ((p = c.match("POST", "/v1/browser/requests/*/cancel")) != null || (p = c.match("POST", "/v1/connection-requests/*")) != null) {
            // A cancel, a declined connection (connectionId null) or a made one.
            JSONObject r = request(p[0], me);
            boolean made = c.path.startsWith("/v1/connection-requests/") && !c.body.isNull("connectionId");
            r.getJSONObject("connection").put("state", made ? "submitted" : "cancelled");
            return r.put("state", made ? "connected" : c.path.endsWith("/cancel") ? "cancelled" : "declined").put("connectionId", c.body.opt("connectionId"));
        }
        if ((p = c.match("POST", "/v1/sms-devices/*/check")) != null) {
            JSONObject device = device(p[0], me);
            String number = c.text("receiverNumber").isEmpty() ? accounts.users.get(me).getString("phone") : c.text("receiverNumber");
            JSONObject check = new JSONObject().put("id", UUID.randomUUID().toString()).put("state", "waiting").put("receiver_number", number)
                    .put("created_at", AssistantBackend.now());
            JSONArray checks = device.getJSONArray("number_checks");
            for (int i = 0; i < checks.length(); i++) if (checks.getJSONObject(i).getString("number").equals(number)) checks.remove(i--);
            checks.put(new JSONObject().put("number", number).put("check", check));
            accounts.session(c).put("receivingConnections", checks.length());
            return check;
        }
        if ((p = c.match("POST", "/v1/sms-devices/*/checks/*/cancel")) != null) {
            JSONArray checks = device(p[0], me).getJSONArray("number_checks");
            for (int i = 0; i < checks.length(); i++)
                if (checks.getJSONObject(i).getJSONObject("check").getString("id").equals(p[1])) return checks.getJSONObject(i).getJSONObject("check").put("state", "cancelled");
            throw new Fail(404, "resource_not_found");
        }
        if (c.match("POST", "/v1/sms-devices") != null || c.match("POST", "/v1/sms-devices/pair") != null) {
            // Registering a receiving phone (from a connection page, or with a scanned binding's token).
            if (c.path.endsWith("/pair") && !c.need("token").matches("[A-Za-z0-9_-]{74}")) throw new Fail(400, "invalid_pairing_token");
            String id = devices.containsKey(c.text("deviceId")) ? c.text("deviceId") : UUID.randomUUID().toString();
            JSONObject device = device(id, me).put("name", c.text("name")).put("platform", c.text("platform"));
            if (!device.has("enabled")) device.put("enabled", 0).put("connections", new JSONArray());
            return device;
        }
        if ((p = c.match("POST", "/v1/sms-devices/*/settings")) != null) {
            JSONObject device = device(p[0], me).put("enabled", c.body.optInt("enabled"));
            if (!c.text("name").isEmpty()) device.put("name", c.text("name"));
            return device;
        }
        if ((p = c.match("POST", "/v1/sms-devices/*/messages")) != null) {
            // Forwarded texts: each is kept, and a waiting number check is passed by the text that arrives.
            JSONObject device = device(p[0], me);
            JSONArray in = c.body.optJSONArray("messages"), stored = new JSONArray(), kept = device.optJSONArray("messages");
            if (kept == null) device.put("messages", kept = new JSONArray());
            for (int i = 0; in != null && i < in.length(); i++) {
                JSONObject m = in.getJSONObject(i);
                kept.put(new JSONObject().put("event", m.optString("event")).put("sender", m.optString("sender")).put("body", m.optString("body")));
                stored.put(m.optString("event"));
            }
            JSONArray checks = device.getJSONArray("number_checks");
            for (int i = 0; stored.length() > 0 && i < checks.length(); i++) {
                JSONObject check = checks.getJSONObject(i).getJSONObject("check");
                if (check.getString("state").equals("waiting")) check.put("state", "passed");
            }
            return new JSONObject().put("stored", stored);
        }
        if ((p = c.match("GET", "/v1/sms-devices/*")) != null) return device(p[0], me);
        return null;
    }

    // Conversations and the assistant's work.

    private JSONObject conversation(String id, String org, String me) throws Exception {
        JSONObject conv = owned(conversations, id, org, me);
        if (conv == null) throw new Fail(404, "resource_not_found");
        return conv;
    }

    private JSONObject conversation(Call c, JSONObject conv, String me) throws Exception {
        advance(conv, me);
        conv.put("unread", 0);
        JSONArray all = conv.getJSONArray("messages");
        int end = Math.min(offset(c, "before", all.length()), all.length());
        int start = Math.max(0, end - 50);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) page.put(all.get(i));
        JSONObject working = find(conv.getJSONArray("inputs"), i -> i.optString("state").equals("working"));
        JSONArray pending = new JSONArray();
        JSONArray inputs = conv.getJSONArray("inputs");
        for (int i = 0; i < inputs.length(); i++)
            if (inputs.getJSONObject(i).getString("state").matches("queued|stopped")) pending.put(inputs.get(i));
        JSONObject open = conv.optJSONObject("questions");
        JSONObject progress = new JSONObject().put("busy", working != null).put("queued", pending.length() > 0)
                .put("partial", working == null ? "" : partial(working)).put("label", working != null ? "正在回复" : pending.length() > 0 ? "等待处理" : "")
                .put("waitingForUser", open != null);
        if (working != null) progress.put("feedback", new JSONObject().put("state", "working").put("title", "正在回复").put("animated", true)
                .put("updatedLabel", "刚刚").put("recent", "").put("detail", "").put("checkedLabel", ""));
        JSONArray arts = new JSONArray();
        for (JSONObject a : artifacts.values())
            if (a.getString("conversationId").equals(conv.getString("id"))) arts.put(new JSONObject().put("id", a.getString("id")).put("kind", "report")
                    .put("title", a.getString("title")).put("revision", a.getInt("revision")));
        return new JSONObject().put("id", conv.getString("id")).put("title", conv.getString("title")).put("revision", conv.getInt("revision"))
                .put("progress", progress).put("stopped", conv.getBoolean("stopped")).put("failure", JSONObject.NULL)
                .put("questions", open == null ? JSONObject.NULL : open).put("messages", page).put("before", start > 0 ? String.valueOf(start) : "").put("after", "")
                .put("browserRequests", waiting(conv, "browser")).put("connectionRequests", waiting(conv, "applications")).put("artifacts", arts).put("fileUnlocks", conv.getJSONArray("fileUnlocks"))
                .put("scheduleOrigin", conv.has("scheduleId") ? new JSONObject().put("scheduleId", conv.getString("scheduleId")) : JSONObject.NULL)
                .put("timing", new JSONObject().put("status", working != null ? "running" : conv.getBoolean("stopped") ? "stopped" : "idle").put("started_at", working == null ? null : working.opt("startedAt")))
                .put("pendingInputs", pending).put("inputChanges", conv.getJSONArray("inputChanges"));
    }

    private JSONObject input(Call c, JSONObject conv, JSONObject user) throws Exception {
        String requestId = c.need("requestId");
        JSONObject same = find(conv.getJSONArray("inputs"), i -> i.optString("requestId").equals(requestId));
        if (same != null) return receipt(conv, same);
        JSONArray materialsIn = c.body.optJSONArray("materials");
        JSONArray fileList = new JSONArray(), images = new JSONArray();
        for (int i = 0; materialsIn != null && i < materialsIn.length(); i++) {
            JSONObject m = visibleMaterial(materialsIn.getJSONObject(i).getString("id"), conv.getString("org"), user.getString("id"));
            fileList.put(new JSONObject().put("id", m.getString("id")).put("name", m.getString("name")).put("available", true).put("revision", m.getInt("revision")));
            if (zipLocked(files.get(m.getString("id")))) conv.getJSONArray("fileUnlocks").put(new JSONObject().put("id", UUID.randomUUID().toString())
                    .put("materialId", m.getString("id")).put("name", m.getString("name")).put("state", "waiting"));
            if (m.getString("media_type").startsWith("image/"))
                images.put(new JSONObject().put("id", m.getString("id")).put("available", true).put("title", m.getString("name")));
        }
        JSONObject reply = c.body.optJSONObject("questionReply");
        if (c.text("text").isBlank() && fileList.length() == 0 && reply == null) throw new Fail(400, "input_required");
        if (reply != null) {
            JSONObject open = conv.optJSONObject("questions");
            if (open == null || !open.getString("id").equals(reply.optString("deliveryId"))) throw new Fail(409, "input_changed");
            conv.remove("questions");
        }
        JSONObject message = message("user", c.text("text")).put("id", requestId).put("files", fileList).put("images", new JSONObject().put("items", images))
                .put("refs", c.body.optJSONArray("refs") == null ? new JSONArray() : c.body.getJSONArray("refs"))
                .put("suggestion", c.body.optJSONObject("suggestion")).put("openingGreeting", c.body.optJSONObject("openingGreeting"));
        if (reply != null) message.put("question_reply", new JSONObject(reply.toString()).put("owner_message_id", conv.getJSONObject("asked").getString("messageId"))
                .put("version", reply.optString("deliveryId")));
        conv.getJSONArray("messages").put(message);
        boolean busy = find(conv.getJSONArray("inputs"), i -> i.optString("state").equals("working")) != null;
        JSONObject input = new JSONObject().put("id", UUID.randomUUID().toString()).put("requestId", requestId).put("text", c.text("text"))
                .put("files", fileList).put("mode", "followUp").put("revision", 1).put("state", busy ? "queued" : "working").put("reads", 0).put("startedAt", System.currentTimeMillis())
                .put("createdAt", AssistantBackend.now());
        if (reply != null) input.put("questionReply", reply);
        conv.getJSONArray("inputs").put(input);
        conv.put("stopped", false).put("updated", AssistantBackend.now());
        if (conv.getJSONArray("messages").length() == 1 && conv.getString("title").equals("新对话") && !c.text("text").isBlank())
            conv.put("title", c.text("text").length() > 80 ? c.text("text").substring(0, 80) : c.text("text"));
        return receipt(conv, input);
    }

    private static JSONObject receipt(JSONObject conv, JSONObject input) throws Exception {
        return new JSONObject().put("requestId", input.getString("requestId")).put("inputId", input.getString("id")).put("messageId", input.getString("requestId"))
                .put("conversationId", conv.getString("id")).put("state", input.getString("state"));
    }

    private JSONObject changeInput(Call c, JSONObject conv, String inputId) throws Exception {
        JSONArray inputs = conv.getJSONArray("inputs");
        JSONObject input = find(inputs, i -> i.optString("id").equals(inputId));
        if (input == null) throw new Fail(404, "resource_not_found");
        String state = input.getString("state");
        if (!state.equals("queued") && !state.equals("stopped")) throw new Fail(409, "input_already_placed");
        if (c.body.has("revision") && c.body.optInt("revision") != input.getInt("revision")) throw new Fail(409, "input_change_conflict");
        String action = c.text("action");
        JSONObject change = new JSONObject().put("inputId", inputId).put("at", AssistantBackend.now());
        if (action.equals("cancel")) {
            input.put("state", "cancelled");
            JSONArray messages = conv.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) if (messages.getJSONObject(i).getString("id").equals(input.getString("requestId"))) messages.remove(i--);
            change.put("action", "cancelled");
        } else if (action.equals("resume")) {
            input.put("state", "queued");
            conv.put("stopped", false);
            change.put("action", "resumed");
        } else if (c.body.has("mode")) {
            input.put("mode", c.need("mode"));
            // Steering joins the current work: the input moves to the front of the queue.
            if (c.text("mode").equals("steer")) {
                JSONArray reordered = new JSONArray().put(input);
                for (int i = 0; i < inputs.length(); i++) if (inputs.get(i) != input) reordered.put(inputs.get(i));
                conv.put("inputs", reordered);
            }
            change.put("action", "mode").put("mode", c.text("mode"));
        } else {
            String text = c.need("text");
            input.put("text", text);
            JSONObject m = find(conv.getJSONArray("messages"), x -> x.optString("id").equals(input.optString("requestId")));
            if (m != null) m.put("text", text);
            change.put("action", "edited").put("text", text);
        }
        input.put("revision", input.getInt("revision") + 1);
        change.put("revision", input.getInt("revision"));
        conv.getJSONArray("inputChanges").put(change);
        if (find(inputs, i -> i.optString("state").equals("working")) == null && !conv.getBoolean("stopped")) startNext(conv);
        return new JSONObject(input.toString()).put("conversationId", conv.getString("id"));
    }

    /** One step of the assistant's work per read: the working input shows half its reply first, then finishes. */
    private void advance(JSONObject conv, String me) throws Exception {
        JSONObject working = find(conv.getJSONArray("inputs"), i -> i.optString("state").equals("working"));
        if (working == null) {
            if (!conv.getBoolean("stopped")) startNext(conv);
            return;
        }
        if (working.getInt("reads") == 0) {
            working.put("reads", 1);
            return;
        }
        working.put("state", "done");
        JSONObject m = message("assistant", replyText(conv, working)).put("requestId", working.getString("requestId"));
        m.put("id", "delivery:" + m.getString("id"));
        // The reply shows the images it received with the input.
        String requestId = working.getString("requestId");
        JSONObject asked = find(conv.getJSONArray("messages"), x -> x.optString("id").equals(requestId));
        if (asked != null) m.put("images", asked.opt("images"));
        JSONArray pictures = asked == null ? new JSONArray() : asked.getJSONObject("images").getJSONArray("items");
        for (int i = 0; i < pictures.length(); i++) {
            // A picture with a subject on a plain background is shown cropped to it, and marked.
            boolean focus = subject(files.get(pictures.getJSONObject(i).getString("id"))) != null;
            pictures.getJSONObject(i).put("hasCrop", focus).put("hasHighlights", focus);
        }
        String text = working.getString("text");
        String[] options = text.split("还是|\\bor\\b");
        if (options.length > 1 && !working.has("questionReply")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < options.length; i++)
                list.put(new JSONObject().put("id", "o" + (i + 1)).put("label", options[i].replaceAll("[？?。，,\\s]+$", "").trim()));
            String version = UUID.randomUUID().toString();
            JSONObject question = new JSONObject().put("id", "q1").put("question", "你想选哪一个？").put("selection", "single").put("options", list)
                    .put("important", true).put("depends_on", JSONObject.NULL);
            m.put("questions", new JSONArray().put(question)).put("text", "在继续之前，请先选择：" + text);
            conv.put("questions", new JSONObject().put("id", version).put("messageId", m.getString("id")).put("items", new JSONArray().put(question)));
            conv.put("asked", new JSONObject().put("messageId", m.getString("id")));
        }
        if (text.contains("报告") || text.contains("导出") || text.contains("简报") || text.toLowerCase().contains("report")) {
            // An export comes as a file to download rather than a report shown in the chat; a briefing is a report with a briefing card.
            JSONObject a = report(conv).put("fileName", conv.getString("title") + " 报告" + (text.contains("网页") ? ".html" : ".md"));
            JSONArray blocks = a.getJSONObject("content").getJSONArray("blocks");
            if (text.contains("简报")) blocks.put(briefing(blocks));
            if (text.contains("导出")) a.put("file", new JSONObject().put("name", a.getString("fileName")).put("mediaType", "text/markdown"));
            m.put("artifacts", new JSONArray().put(new JSONObject().put("id", a.getString("id")).put("kind", "report").put("title", a.getString("title"))
                    .put("inline", text.contains("导出") ? JSONObject.NULL : true).put("revision", a.getInt("revision")).put("file", a.opt("file"))));
        }
        if (text.contains("讲解")) {
            // The reply spoken as an audio file, which GET /v1/artifacts/{id}/audio serves from the reply's text.
            byte[] sound = tone(m.getString("text"));
            m.put("artifacts", new JSONArray().put(new JSONObject().put("id", m.getString("id").substring(9)).put("kind", "audio").put("title", "完整讲解")
                    .put("file", new JSONObject().put("name", "本条回复 · 完整讲解.mp3").put("mediaType", "audio/mpeg").put("sha256", AssistantBackend.sha256(sound))
                            .put("audio", new JSONObject().put("durationMs", (sound.length - 44) / 32)))));
        }
        if (text.contains("账簿")) m.put("text", m.getString("text") + "\n[打开公司账簿](/accounting)");
        for (String every : new String[]{"每天", "每周", "每月"})
            if (text.contains(every) && !conv.has("scheduleId")) {
                String id = UUID.randomUUID().toString();
                schedules.put(id, new JSONObject().put("id", id).put("org", conv.getString("org")).put("userId", conv.getString("userId")).put("revision", 1)
                        .put("title", text.length() > 30 ? text.substring(0, 30) : text).put("status", "active").put("canManage", true).put("conversationMode", "new")
                        .put("prompt", text).put("timing", new JSONObject().put("timeZone", "Asia/Shanghai").put("every", every)).put("timingDescription", every)
                        .put("recipientNames", new JSONArray().put(accounts.users.get(conv.getString("userId")).getString("displayName")))
                        .put("handoffs", new JSONArray()).put("occurrences", new JSONArray()).put("before", ""));
                conv.put("scheduleId", id);
                m.put("text", m.getString("text") + "\n已设定" + every + "执行。");
                m.put("refs", new JSONArray().put(new JSONObject().put("kind", "schedule").put("id", id).put("label", schedules.get(id).getString("title")).put("available", true)));
            }
        if (text.contains("交接") && conv.has("scheduleId")) {
            JSONObject s = schedules.get(conv.getString("scheduleId"));
            JSONObject h = new JSONObject(s, new String[]{"org", "userId", "title", "timing", "timingDescription", "prompt", "conversationMode", "revision"})
                    .put("id", UUID.randomUUID().toString()).put("scheduleId", s.getString("id")).put("state", "pending").put("newScheduleId", "");
            handoffs.put(h.getString("id"), h);
            s.getJSONArray("handoffs").put(new JSONObject().put("id", h.getString("id")).put("state", "pending"));
            m.put("text", m.getString("text") + "\n已发起交接，等待接任。");
        }
        int remember = text.indexOf("记住");
        if (remember >= 0) {
            String fact = text.substring(remember + 2).replaceFirst("^[：:，,\\s]+", "");
            String id = UUID.randomUUID().toString();
            memories.put(id, new JSONObject().put("id", id).put("org", conv.getString("org")).put("userId", conv.getString("userId")).put("title", fact)
                    .put("status", "active").put("revision", 1).put("statements", new JSONArray().put(new JSONObject().put("kind", "fact").put("scope", "user")
                            .put("text", fact).put("validFrom", AssistantBackend.now()).put("validUntil", JSONObject.NULL)))
                    .put("messages", new JSONArray().put(new JSONObject().put("id", working.getString("requestId")).put("content", working.getString("text")))));
            m.put("text", m.getString("text") + "\n已记住：" + fact);
            m.put("refs", m.optJSONArray("refs") == null ? new JSONArray() : m.getJSONArray("refs"));
            m.getJSONArray("refs").put(new JSONObject().put("kind", "memory").put("id", id).put("label", fact).put("available", true));
        }
        for (String ask : new String[]{"登录", "连接"}) {
            // Work on a platform ("登录X") waits for the user's sign-in there, through the service's browser; a connection ("连接X") for the user's consent.
            int at = text.indexOf(ask);
            if (at < 0) continue;
            String platform = text.substring(at + 2).split("[，。,.？?！!\\s]")[0], id = UUID.randomUUID().toString();
            JSONObject connection = new JSONObject().put("kind", ask.equals("登录") ? "browser" : "applications").put("id", id).put("userEvent", "0")
                    .put("state", "waiting").put("title", platform.isEmpty() ? "平台" : platform);
            requests.put(id, new JSONObject().put("id", id).put("userId", conv.getString("userId")).put("conversationId", conv.getString("id"))
                    .put("messageId", m.getString("id")).put("state", "waiting").put("connection", connection));
            m.put("connection", connection).put("text", ask.equals("登录") ? "请登录" + connection.getString("title") + "，登录后我会继续处理。" : "需要连接" + connection.getString("title") + "才能继续。");
        }
        if (text.contains("资料") && working.getJSONArray("files").length() == 0) {
            // Asked about materials without sending any: the reply links to the picker of the workspace's materials.
            m.put("links", new JSONArray().put(new JSONObject().put("kind", "materials").put("label", "选择资料")));
        }
        if (text.contains("订单") || text.contains("退款")) {
            // Orders and refunds live on the account's web pages: the reply links there, a refund to the order the message names.
            String kind = text.contains("退款") ? "refund" : "orders";
            Matcher order = Pattern.compile("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}").matcher(text);
            m.put("links", new JSONArray().put(new JSONObject().put("kind", kind).put("label", kind.equals("refund") ? "申请退款" : "查看订单")
                    .put("snapshot", new JSONObject().put("orderId", order.find() ? order.group() : ""))));
        }
        m.put("feedbackTarget", new JSONObject().put("version", AssistantBackend.sha256(m.getString("text").getBytes(StandardCharsets.UTF_8)).substring(0, 16)));
        String n = notify(conv.getString("userId"), conv.getString("org"), "work_complete", conv.getString("title"), conv.getString("id"), null, m.getString("id"));
        m.put("notificationIds", new JSONArray().put(n));
        conv.getJSONArray("messages").put(m);
        conv.put("updated", AssistantBackend.now()).put("unread", conv.getInt("unread") + 1);
        startNext(conv);
    }

    private static void startNext(JSONObject conv) throws Exception {
        JSONObject next = find(conv.getJSONArray("inputs"), i -> i.optString("state").equals("queued"));
        if (next != null) next.put("state", "working").put("reads", 0).put("startedAt", System.currentTimeMillis());
    }

    /** The reply: the message restated, with what came with it. */
    private String replyText(JSONObject conv, JSONObject input) throws Exception {
        StringBuilder out = new StringBuilder();
        JSONObject reply = input.optJSONObject("questionReply");
        if (reply != null) {
            out.append("收到你的回答：");
            JSONArray answers = reply.optJSONArray("answers");
            String askedId = conv.getJSONObject("asked").getString("messageId");
            JSONObject asked = find(conv.getJSONArray("messages"), m -> m.optString("id").equals(askedId));
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONArray chosen = answers.getJSONObject(i).optJSONArray("optionIds");
                for (int k = 0; chosen != null && k < chosen.length(); k++) {
                    String optionId = chosen.getString(k);
                    JSONObject option = asked == null ? null : find(asked.getJSONArray("questions").getJSONObject(0).getJSONArray("options"), o -> o.optString("id").equals(optionId));
                    out.append(option == null ? optionId : option.getString("label")).append("；");
                }
                if (!answers.getJSONObject(i).optString("text").isEmpty()) out.append(answers.getJSONObject(i).optString("text")).append("；");
            }
            if (!reply.optString("note").isEmpty()) out.append("补充：").append(reply.optString("note"));
        } else out.append("你说：「").append(input.getString("text")).append("」");
        JSONArray fileList = input.getJSONArray("files");
        for (int i = 0; i < fileList.length(); i++) {
            JSONObject m = materials.get(fileList.getJSONObject(i).getString("id"));
            out.append(i == 0 ? "\n收到资料：" : "、").append(m.getString("name")).append("（").append(m.getLong("bytes")).append(" 字节）");
        }
        return out.toString();
    }

    private static String partial(JSONObject input) throws Exception {
        String text = input.getString("text");
        return input.getInt("reads") == 0 ? "" : ("你说：「" + text + "」").substring(0, (text.length() + 5) / 2);
    }

    private JSONObject report(JSONObject conv) throws Exception {
        JSONArray blocks = new JSONArray(), messages = conv.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (m.getString("role").equals("user") && !m.getString("text").isBlank())
                blocks.put(new JSONObject().put("id", "b" + (blocks.length() + 1)).put("type", "text").put("group", "main").put("title", "消息 " + m.getString("createdAt"))
                        .put("text", m.getString("text")).put("resolved_text", m.getString("text")).put("resolved_bindings", new JSONObject()).put("data", JSONObject.NULL));
        }
        String id = UUID.randomUUID().toString();
        JSONObject a = new JSONObject().put("id", id).put("org", conv.getString("org")).put("userId", conv.getString("userId")).put("conversationId", conv.getString("id"))
                .put("revision", 1).put("kind", "report").put("title", conv.getString("title") + " 报告")
                .put("content", new JSONObject().put("blocks", blocks).put("groups", new JSONObject().put("main", new JSONObject().put("title", "对话要点")))
                        .put("design", new JSONObject().put("regions", new JSONArray().put(new JSONObject().put("group", "main")))));
        artifacts.put(id, a);
        return a;
    }

    /** A briefing card's block: the report's messages counted, with the length of each as a bar. */
    private static JSONObject briefing(JSONArray blocks) throws Exception {
        JSONArray rows = new JSONArray();
        int chars = 0;
        for (int i = 0; i < blocks.length(); i++) {
            String said = blocks.getJSONObject(i).getString("text");
            chars += said.length();
            rows.put(new JSONObject().put("id", blocks.getJSONObject(i).getString("id")).put("label", said.length() > 10 ? said.substring(0, 10) : said).put("value", said.length()));
        }
        String insight = "这段对话共 " + blocks.length() + " 条消息，" + chars + " 字。";
        return new JSONObject().put("id", "b" + (blocks.length() + 1)).put("type", "briefing").put("group", "main").put("title", "简报").put("text", insight)
                .put("briefing", new JSONObject().put("insight", insight).put("visual_title", "每条消息的字数")
                        .put("metrics", new JSONArray().put(new JSONObject().put("label", "消息").put("value", blocks.length()).put("unit", "条"))
                                .put(new JSONObject().put("label", "字数").put("value", chars).put("unit", "字")))
                        .put("visual", new JSONObject().put("kind", "bars").put("unit", "字").put("rows", rows)));
    }

    /**
     * The box {left, top, right, bottom} one pixel around what differs from the top-left corner's colour (the picture's
     * background); null when the picture can't be read, or nothing or everything differs.
     */
    private static int[] subject(byte[] bytes) throws Exception {
        BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) return null;
        int w = image.getWidth(), h = image.getHeight(), background = image.getRGB(0, 0), left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int pixel = image.getRGB(x, y), diff = 0;
                for (int shift = 0; shift < 24; shift += 8) diff += Math.abs((pixel >> shift & 0xff) - (background >> shift & 0xff));
                if (diff <= 48) continue;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
            }
        int[] box = {Math.max(left - 1, 0), Math.max(top - 1, 0), Math.min(right + 1, w - 1), Math.min(bottom + 1, h - 1)};
        return right < 0 || box[0] == 0 && box[1] == 0 && box[2] == w - 1 && box[3] == h - 1 ? null : box;
    }

    /** A variant of a picture: "full" as sent, "marked" with the box around its subject drawn in red, "preview" and "plain" cropped to that box, with and without it. */
    private static byte[] picture(Call c, byte[] bytes, String variant) throws Exception {
        int[] box = variant.equals("full") ? null : subject(bytes);
        if (box == null) return bytes;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes)), copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) {
                boolean edge = (x == box[0] || x == box[2]) && y >= box[1] && y <= box[3] || (y == box[1] || y == box[3]) && x >= box[0] && x <= box[2];
                copy.setRGB(x, y, edge && !variant.equals("plain") ? 0xff0000 : image.getRGB(x, y));
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(variant.equals("marked") ? copy : copy.getSubimage(box[0], box[1], box[2] - box[0] + 1, box[3] - box[1] + 1), "png", out);
        c.contentType = "image/png";
        return out.toByteArray();
    }

    private static String reportText(JSONObject a) throws Exception {
        StringBuilder out = new StringBuilder("# ").append(a.getString("title")).append("\n");
        JSONArray blocks = a.getJSONObject("content").getJSONArray("blocks");
        for (int i = 0; i < blocks.length(); i++) out.append("\n- ").append(blocks.getJSONObject(i).getString("text"));
        return out.append("\n").toString();
    }

    private JSONObject artifact(String id, String org, String me) throws Exception {
        JSONObject a = owned(artifacts, id, org, null);
        if (a == null) throw new Fail(404, "resource_not_found");
        return a;
    }

    private static byte[] page(Call c, String title, String body) {
        c.contentType = "text/html; charset=utf-8";
        return ("<!doctype html><meta charset=utf-8><meta name=viewport content=\"width=device-width\"><title>" + html(title) + "</title><h1>" + html(title)
                + "</h1>" + body + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject message(String role, String text) throws Exception {
        return new JSONObject().put("id", UUID.randomUUID().toString()).put("role", role).put("text", text).put("createdAt", AssistantBackend.now());
    }

    private String notify(String userId, String org, String kind, String title, String conversationId, String artifactId, String messageId) throws Exception {
        String id = UUID.randomUUID().toString();
        notifications.put(id, new JSONObject().put("id", id).put("userId", userId).put("org", org).put("kind", kind).put("title", title)
                .put("createdAt", AssistantBackend.now()).put("read", false).put("conversationId", conversationId)
                .put("artifactId", artifactId == null ? JSONObject.NULL : artifactId).put("messageId", messageId == null ? JSONObject.NULL : messageId));
        return id;
    }

    /** A directory group: pinned, unassigned, project:ID or archived, 20 a page from the "before" offset. */
    private JSONObject group(Call c, String me, String org, String group) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject conv : mine(conversations, org, me)) {
            if (conv.optBoolean("archived") != group.equals("archived")) continue;
            if (group.equals("archived")) {
                list.add(conv);
                continue;
            }
            boolean pinned = conv.has("pinnedAt") && !conv.isNull("pinnedAt");
            String project = conv.optString("projectId", "");
            if (group.equals("pinned") ? pinned : !pinned && (group.equals("unassigned") ? project.isEmpty() || conv.isNull("projectId") : group.equals("project:" + project)))
                list.add(conv);
        }
        list.sort(Comparator.comparing((JSONObject x) -> group.equals("pinned") ? x.optString("pinnedAt") : x.optString("updated")).reversed());
        int from = c.path.endsWith("/conversations") ? offset(c, "before", 0) : 0;
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) items.put(directoryItem(list.get(i), me));
        return new JSONObject().put("items", items).put("before", from + PAGE < list.size() ? String.valueOf(from + PAGE) : "");
    }

    private JSONObject directoryItem(JSONObject conv, String me) throws Exception {
        boolean busy = find(conv.getJSONArray("inputs"), i -> i.optString("state").equals("working")) != null;
        String projectId = conv.has("projectId") && !conv.isNull("projectId") ? conv.getString("projectId") : null;
        JSONObject schedule = conv.has("scheduleId") ? schedules.get(conv.getString("scheduleId")) : null;
        return new JSONObject().put("id", conv.getString("id")).put("title", conv.getString("title")).put("status", busy ? "running" : conv.getBoolean("stopped") ? "stopped" : "idle")
                .put("stopped", conv.getBoolean("stopped")).put("updatedAt", conv.getString("updated")).put("unreadCount", conv.getInt("unread"))
                .put("projectId", projectId == null ? JSONObject.NULL : projectId).put("projectName", projectId == null ? JSONObject.NULL : projects.get(projectId).getString("name"))
                .put("pinnedAt", conv.opt("pinnedAt") == null ? JSONObject.NULL : conv.get("pinnedAt")).put("revision", conv.getInt("revision"))
                .put("schedule", schedule == null ? JSONObject.NULL : new JSONObject().put("id", schedule.getString("id")).put("status", schedule.getString("status"))
                        .put("timingDescription", schedule.getString("timingDescription")));
    }

    private JSONObject schedule(String id, String org, String me) throws Exception {
        JSONObject s = owned(schedules, id, org, me);
        if (s == null) throw new Fail(404, "resource_not_found");
        return s;
    }

    private JSONObject topic(String id, String me) throws Exception {
        JSONObject t = owned(topics, id, null, me);
        if (t == null) throw new Fail(404, "resource_not_found");
        if (Instant.parse(t.getString("expiresAt")).isBefore(Instant.now())) t.put("state", "stale");
        return t;
    }

    // Materials.

    private JSONObject material(String org, String me, String conversationId, String name, String type, byte[] bytes) throws Exception {
        String id = UUID.randomUUID().toString();
        materials.put(id, new JSONObject().put("id", id).put("org", org).put("ownerId", me).put("conversationId", conversationId).put("name", name)
                .put("media_type", type).put("bytes", bytes.length).put("revision", 1).put("received_at", AssistantBackend.now())
                .put("sharing", new JSONObject().put("scope", "private").put("ownership", "personal").put("grants", new JSONArray()).put("revision", 1)));
        files.put(id, bytes);
        return new JSONObject().put("id", id).put("revision", 1).put("name", name);
    }

    /** The one part named "files" of a multipart/form-data body. */
    private JSONObject multipart(Call c, String org, String me, String conversationId) throws Exception {
        String type = String.valueOf(c.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) throw new Fail(400, "invalid_request");
        byte[] boundary = ("--" + type.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String raw = new String(c.raw, StandardCharsets.ISO_8859_1);
        int start = raw.indexOf(new String(boundary, StandardCharsets.ISO_8859_1)), headEnd = raw.indexOf("\r\n\r\n", start);
        int end = raw.indexOf("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1), headEnd);
        if (start < 0 || headEnd < 0 || end < 0) throw new Fail(400, "invalid_request");
        String head = new String(raw.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
        java.util.regex.Matcher mime = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(head);
        if (!head.contains("name=\"files\"") || !name.find()) throw new Fail(400, "invalid_request");
        byte[] bytes = java.util.Arrays.copyOfRange(c.raw, headEnd + 4, end);
        if (bytes.length > 200L << 20) throw new Fail(413, "material_too_large");
        return material(org, me, conversationId, name.group(1), mime.find() ? mime.group(1).trim() : "application/octet-stream", bytes);
    }

    private static boolean visible(JSONObject m, String org, String me) throws Exception {
        if (!m.getString("org").equals(org)) return false;
        JSONObject sharing = m.getJSONObject("sharing");
        if (m.getString("ownerId").equals(me) || sharing.getString("scope").equals("organization")) return true;
        return find(sharing.getJSONArray("grants"), g -> g.optString("userId").equals(me)) != null;
    }

    private JSONObject visibleMaterial(String id, String org, String me) throws Exception {
        JSONObject m = materials.get(id);
        if (m == null || !visible(m, org, me)) throw new Fail(404, "resource_not_found");
        return m;
    }

    private static JSONObject materialView(JSONObject m, String me) throws Exception {
        boolean owner = m.getString("ownerId").equals(me);
        return new JSONObject().put("id", m.getString("id")).put("name", m.getString("name")).put("media_type", m.getString("media_type")).put("bytes", m.getLong("bytes"))
                .put("received_at", m.getString("received_at")).put("revision", m.getInt("revision")).put("catalog", new JSONObject().put("companies", new JSONArray()))
                .put("capabilities", new JSONObject().put("manage", owner).put("share", owner).put("correct", owner).put("transfer", owner).put("delete", owner))
                .put("sharingRevision", m.getJSONObject("sharing").getInt("revision"));
    }

    private static JSONObject access(JSONObject m, String me) throws Exception {
        JSONObject s = m.getJSONObject("sharing");
        boolean owner = m.getString("ownerId").equals(me);
        return new JSONObject().put("scope", s.getString("scope")).put("ownership", s.getString("ownership")).put("ownerId", m.getString("ownerId"))
                .put("grants", s.getJSONArray("grants")).put("canManage", owner).put("canTransfer", owner && s.getString("ownership").equals("personal"))
                .put("revision", s.getInt("revision"));
    }

    private void share(JSONObject m, String me, String org, String scope, String ownership, JSONArray grants, int revision) throws Exception {
        JSONObject s = m.getJSONObject("sharing");
        if (!m.getString("ownerId").equals(me)) throw new Fail(403, "access_denied");
        if (revision != s.getInt("revision")) throw new Fail(409, "sharing_changed");
        if (scope.isEmpty()) throw new Fail(400, "invalid_request");
        if (ownership.equals("team") && accounts.orgs.get(org).getString("mode").equals("personal")) throw new Fail(403, "team_plan_required");
        s.put("scope", scope).put("ownership", ownership.isEmpty() ? s.getString("ownership") : ownership).put("grants", grants == null ? new JSONArray() : grants)
                .put("revision", revision + 1);
    }

    private JSONObject delete(JSONArray ids, String org, String me) throws Exception {
        int count = 0;
        long bytes = 0;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject m = materials.get(ids.getString(i));
            if (m == null || !m.getString("org").equals(org) || !m.getString("ownerId").equals(me)) continue;
            materials.remove(m.getString("id"));
            files.remove(m.getString("id"));
            count++;
            bytes += m.getLong("bytes");
        }
        return new JSONObject().put("status", "completed").put("count", count).put("reclaimableBytes", bytes);
    }

    // Voice and audio.

    private JSONObject voice(String id, String org, String me) throws Exception {
        JSONObject t = owned(transcriptions, id, org, me);
        if (t == null) throw new Fail(404, "resource_not_found");
        return t;
    }

    /** A transcript from the recording's length; a silent recording has no text. */
    private static JSONObject transcribe(JSONObject t, byte[] pcm, int rate) throws Exception {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)));
        double seconds = rate > 0 ? pcm.length / 2.0 / rate : 0;
        if (peak < 300) return t.put("text", "").put("code", "voice_no_text").put("error", "没有听清，请再说一次。").put("state", t.getString("state").equals("processing") ? "processing" : "failed");
        return t.put("text", String.format("（一段 %.1f 秒的语音）", seconds)).put("durationMs", Math.round(seconds * 1000));
    }

    /** Audio for a text: a short tone for each character, as 16 kHz mono 16-bit WAV. */
    private static byte[] wav(Call c, String text) throws Exception {
        c.contentType = "audio/wav";
        return tone(text);
    }

    private static byte[] tone(String text) throws Exception {
        int per = 1600, count = Math.min(text.length(), 600);
        ByteBuffer out = ByteBuffer.allocate(44 + count * per * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + count * per * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(count * per * 2);
        for (int i = 0; i < count; i++) {
            double hz = 220 + text.charAt(i) % 440;
            for (int k = 0; k < per; k++) out.putShort((short) (k < per - 200 ? 6000 * Math.sin(2 * Math.PI * hz * k / 16000) : 0));
        }
        return out.array();
    }

    // Locked archives: ZIP's traditional encryption, whose 12-byte header decrypts to a check byte.

    private static boolean zipLocked(byte[] zip) {
        return zip != null && zip.length > 30 && ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(0) == 0x04034b50 && (zip[6] & 1) != 0;
    }

    /** Whether the password opens the first entry: the last byte of its decrypted header is the time's or the CRC's high byte. */
    private static boolean zipPassword(byte[] zip, String password) {
        ByteBuffer b = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte c : password.getBytes(StandardCharsets.UTF_8)) zipKeys(keys, c & 0xff);
        int at = 30 + (b.getShort(26) & 0xffff) + (b.getShort(28) & 0xffff), plain = 0;
        for (int i = 0; i < 12; i++) {
            int t = (keys[2] | 2) & 0xffff;
            plain = (zip[at + i] ^ (t * (t ^ 1)) >>> 8) & 0xff;
            zipKeys(keys, plain);
        }
        return plain == ((zip[6] & 8) != 0 ? (b.getShort(10) >> 8) & 0xff : b.getInt(14) >>> 24);
    }

    private static void zipKeys(int[] keys, int c) {
        keys[0] = crc(keys[0], c);
        keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
        keys[2] = crc(keys[2], keys[1] >>> 24);
    }

    private static int crc(int crc, int b) {
        int c = (crc ^ b) & 0xff;
        for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        return c ^ (crc >>> 8);
    }

    // Browser requests and SMS devices.

    private JSONObject request(String id, String me) throws Exception {
        JSONObject r = requests.get(id);
        if (r == null || !r.getString("userId").equals(me)) throw new Fail(404, "resource_not_found");
        return r;
    }

    /** The conversation's requests of this kind that wait for the user, as the conversation lists them. */
    private JSONArray waiting(JSONObject conv, String kind) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : requests.values()) {
            JSONObject connection = r.getJSONObject("connection");
            if (!r.getString("conversationId").equals(conv.getString("id")) || !r.getString("state").matches("waiting|verified") || !connection.getString("kind").equals(kind)) continue;
            JSONObject prompt = new JSONObject().put("buttonLabel", kind.equals("browser") ? "登录并继续" : "打开连接设置");
            JSONObject item = new JSONObject().put("id", r.getString("id")).put("title", connection.getString("title")).put("messageId", r.getString("messageId"))
                    .put("userEvent", connection.getString("userEvent")).put("waitingUser", true).put("lastActivity", r.opt("lastActivity")).put("prompt", prompt);
            if (kind.equals("browser")) {
                prompt.put("waitingLabel", "正在登录…").put("entry", "credentials").put("purpose", "login");
                // The platform's codes go to the user's receiving phone, where one is on.
                JSONObject phone = null;
                for (JSONObject d : devices.values()) if (d.getString("userId").equals(r.getString("userId")) && d.optInt("enabled") == 1) phone = d;
                item.put("sourceId", UUID.nameUUIDFromBytes(connection.getString("title").getBytes(StandardCharsets.UTF_8)).toString()).put("smsBinding", new JSONObject()
                        .put("canManage", true).put("bound", phone != null).put("label", phone != null ? phone.getString("name") : "设置接收手机后，平台发来的验证码可自动填写。"));
                item.put("loginForm", new JSONObject().put("fields", new JSONArray().put(new JSONObject().put("id", "account").put("label", "账号"))
                        .put(new JSONObject().put("id", "password").put("label", "密码").put("secret", true))));
            }
            out.put(item);
        }
        return out;
    }

    private JSONObject device(String id, String me) throws Exception {
        JSONObject d = devices.get(id);
        if (d == null) devices.put(id, d = new JSONObject().put("id", id).put("userId", me).put("state", "paired").put("number_checks", new JSONArray()));
        if (!d.getString("userId").equals(me)) throw new Fail(404, "resource_not_found");
        return d.put("updated_at", AssistantBackend.now());
    }

    // Lookups.

    /** A paging cursor: the offset the stand-in handed out, or the default when there is none. */
    private static int offset(Call c, String key, int missing) {
        String value = c.query.getOrDefault(key, "");
        if (value.isEmpty()) return missing;
        if (!value.matches("\\d{1,9}")) throw new Fail(400, "invalid_cursor");
        return Integer.parseInt(value);
    }

    private static JSONObject candidate(String key, int version, String role) throws Exception {
        return new JSONObject().put("key", key).put("version", version).put("role", role);
    }

    /** The entry with this id when it belongs to the workspace (unless null) and the user (unless null). */
    private static JSONObject owned(Map<String, JSONObject> map, String id, String org, String me) throws Exception {
        JSONObject o = map.get(id);
        if (o == null || org != null && !org.equals(o.optString("org")) || me != null && !me.equals(o.optString("userId"))) return null;
        return o;
    }

    private static List<JSONObject> mine(Map<String, JSONObject> map, String org, String me) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : map.values()) if ((org == null || org.equals(o.optString("org"))) && (me == null || me.equals(o.optString("userId")))) out.add(o);
        return out;
    }

    private static JSONObject find(JSONArray array, Predicate<JSONObject> test) throws Exception {
        for (int i = 0; i < array.length(); i++) if (array.get(i) instanceof JSONObject o && test.test(o)) return o;
        return null;
    }
}
