// Stand-in for the update host https://vendor.example: the release description and the APK it describes.
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * Describes and serves one APK file: {@code -Dbackend.apk=FILE}, by default the archive the build packs
 * ({@code target/resources.ap_}, beside the stand-in's folder). Size and SHA-256 come from the file,
 * package, version and minimum SDK from its manifest as {@code aapt dump badging} reads it.
 */
final class Vendor {
    private static final String BASE = "/downloads/android/";

    private Vendor() {
    }

    static Object answer(AssistantBackend.Call call, Path dir) throws Exception {
        if (!call.method.equals("GET")) throw new AssistantBackend.Fail(405, "method_not_allowed");
        Path apk = Path.of(System.getProperty("backend.apk", dir.resolveSibling("resources.ap_").toString()));
        if (!Files.isRegularFile(apk)) throw new AssistantBackend.Fail(404, "release_not_found");
        byte[] bytes = Files.readAllBytes(apk);
        Process aapt = new ProcessBuilder("aapt", "dump", "badging", apk.toString()).redirectErrorStream(true).start();
        String badging = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        aapt.waitFor();
        String name = find(badging, "package: name='([^']*)'"), versionName = find(badging, "versionName='([^']*)'");
        String fileName = name + "-" + versionName + ".apk";
        if (call.path.equals(BASE + "release.json")) {
            call.contentType = "application/json; charset=utf-8";
            return new JSONObject().put("version", versionName).put("version_code", Long.parseLong(find(badging, "versionCode='(\\d+)'")))
                    .put("package_name", name).put("min_sdk", Integer.parseInt(find(badging, "sdkVersion:'(\\d+)'")))
                    .put("url", "https://vendor.example" + BASE + fileName).put("sha256", AssistantBackend.sha256(bytes))
                    .put("bytes", bytes.length).put("release_notes", name + " " + versionName + "（" + bytes.length + " 字节）");
        }
        if (call.path.equals(BASE + fileName)) {
            call.contentType = "application/vnd.android.package-archive";
            return bytes;
        }
        if (call.path.equals("/download")) {
            call.contentType = "text/html; charset=utf-8";
            return ("<!doctype html><meta charset=utf-8><a href=\"" + BASE + fileName + "\">" + fileName + "</a>\n").getBytes(StandardCharsets.UTF_8);
        }
        throw new AssistantBackend.Fail(404, "resource_not_found");
    }

    private static String find(String text, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        if (!m.find()) throw new AssistantBackend.Fail(404, "release_not_found");
        return m.group(1);
    }
}
