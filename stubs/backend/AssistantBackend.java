// Stand-in for the assistant service at https://assistant.example and the update host https://vendor.example: an HTTPS server on loopback port 443, state in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves both hosts on one loopback address, port 443, with a self-signed certificate for both names.
 * {@link #start(Path)} writes into its folder what a run needs to reach it with the app's own
 * origin and TLS checks: {@code hosts} (for {@code -Djdk.net.hosts.file}) and {@code truststore.p12}
 * (for {@code -Djavax.net.ssl.trustStore}, password {@code backend}). {@link #main} prints those settings.
 * The endpoints live in {@link Accounts} (sign-in, account, team) and {@link Workspace} (the rest).
 */
public final class AssistantBackend {
    public static final String PASSWORD = "backend";
    static final SecureRandom RANDOM = new SecureRandom();

    public final String address;
    public final Path dir;
    final HttpsServer server;
    final Accounts accounts = new Accounts();
    final Workspace workspace = new Workspace(accounts);

    private AssistantBackend(HttpsServer server, String address, Path dir) {
        this.server = server;
        this.address = address;
        this.dir = dir;
    }

    /** Starts the stand-in on the first free loopback address, 127.0.0.1 first, and writes hosts and trust store into dir. */
    public static AssistantBackend start(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path keys = dir.resolve("backend.p12");
        Path trust = dir.resolve("truststore.p12");
        if (!Files.exists(keys) || !Files.exists(trust)) makeCertificate(keys, trust);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) { store.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        // The JVM's first TLS provider: under Robolectric that is Conscrypt, after which the JDK's own
        // TLS classes can no longer initialise. One engine made now sets up the chosen provider.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine();
        String address = System.getProperty("backend.address", "127.0.0.1");
        HttpsServer server = null;
        // Another run on this machine may hold 127.0.0.1:443; any 127.x.y.z reaches this machine too.
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpsServer.create(new InetSocketAddress(address, 443), 64);
            } catch (BindException busy) {
                if (attempt == 30) throw busy;
                address = "127." + (1 + RANDOM.nextInt(254)) + "." + RANDOM.nextInt(256) + "." + (1 + RANDOM.nextInt(254));
            }
        }
        Files.writeString(dir.resolve("hosts"), address + " assistant.example vendor.example\n127.0.0.1 localhost\n::1 localhost\n");
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        AssistantBackend backend = new AssistantBackend(server, address, dir);
        server.createContext("/", backend::serve);
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The JVM settings that point assistant.example and vendor.example at this stand-in and trust its certificate. */
    public String jvmSettings() {
        return "-Djdk.net.hosts.file=" + dir.resolve("hosts") + " -Djavax.net.ssl.trustStore=" + dir.resolve("truststore.p12")
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD;
    }

    /** Starts the stand-in alone; the folder is the first argument (default target/backend). Runs until killed. */
    public static void main(String[] args) throws Exception {
        AssistantBackend backend = start(Path.of(args.length > 0 ? args[0] : "target/backend").toAbsolutePath());
        System.out.println("[backend] https://assistant.example and https://vendor.example on " + backend.address + ":443");
        System.out.println("[backend] point a JVM at it with: " + backend.jvmSettings());
        Thread.currentThread().join();
    }

    /** A self-signed certificate for both names, made by the JDK's keytool, and a trust store holding it. */
    private static void makeCertificate(Path keys, Path trust) throws Exception {
        Files.deleteIfExists(keys);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=assistant.example", "-ext", "SAN=dns:assistant.example,dns:vendor.example", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IllegalStateException("keytool failed: " + output);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) { store.load(in, PASSWORD.toCharArray()); }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("assistant.example", store.getCertificate("backend"));
        try (OutputStream out = Files.newOutputStream(trust)) { trusted.store(out, PASSWORD.toCharArray()); }
    }

    /** An error answer: status and {"error": code}, plus extra fields. */
    static final class Fail extends RuntimeException {
        final int status;
        final JSONObject json;

        Fail(int status, String code) {
            super(code);
            this.status = status;
            this.json = new JSONObject(Map.of("error", code));
        }

        Fail with(String key, Object value) {
            try {
                json.put(key, value);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }

    /** One request and its answer. */
    static final class Call {
        final String method;
        final String host;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final HttpExchange exchange;
        final byte[] raw;
        /** The JSON body, or an empty object when the request had none. */
        final JSONObject body;
        final boolean hasBody;
        final List<String> setCookies = new ArrayList<>();
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        /** Filled by Accounts.session(call) when the request carries a live session. */
        JSONObject session;

        Call(HttpExchange exchange, byte[] raw) throws Exception {
            this.exchange = exchange;
            this.raw = raw;
            // The JDK's HttpURLConnection can't send PATCH; a POST may name the method it stands for.
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String verb = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            this.method = verb.equals("POST") && override != null ? override.toUpperCase(Locale.ROOT) : verb;
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            this.path = exchange.getRequestURI().getRawPath();
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            for (String line : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String part : line.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            String type = header("Content-Type");
            JSONObject parsed = null;
            if (raw.length > 0 && (type == null || type.startsWith("application/json"))) {
                Object value;
                try {
                    value = new JSONTokener(new String(raw, StandardCharsets.UTF_8)).nextValue();
                } catch (org.json.JSONException e) {
                    value = null;
                }
                if (!(value instanceof JSONObject)) throw new Fail(400, "invalid_request");
                parsed = (JSONObject) value;
            }
            this.hasBody = raw.length > 0;
            this.body = parsed == null ? new JSONObject() : parsed;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The path's segments after the pattern's, where the pattern has '*' for one segment; null when it doesn't match. */
        String[] match(String verb, String pattern) {
            if (!method.equals(verb)) return null;
            String[] want = pattern.split("/");
            String[] got = path.split("/", -1);
            if (want.length != got.length) return null;
            List<String> out = new ArrayList<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("*")) {
                    if (got[i].isEmpty()) return null;
                    out.add(decode(got[i]));
                } else if (!want[i].equals(got[i])) return null;
            }
            return out.toArray(new String[0]);
        }

        String text(String key) {
            return body.optString(key, "");
        }

        String need(String key) {
            String value = body.optString(key, "").trim();
            if (value.isEmpty()) throw new Fail(400, "invalid_request").with("field", key);
            return value;
        }

        void cookie(String name, String value, long maxAge) {
            setCookies.add(name + "=" + value + "; Path=/; Secure; SameSite=Lax" + (name.equals("cjl_native_session") ? "; HttpOnly" : "")
                    + (maxAge >= 0 ? "; Max-Age=" + maxAge : ""));
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private void serve(HttpExchange exchange) {
        try (exchange) {
            Object answer;
            Call call = null;
            try {
                byte[] raw;
                try (InputStream in = exchange.getRequestBody()) { raw = in.readAllBytes(); }
                call = new Call(exchange, raw);
                if (call.host.equals("vendor.example")) answer = Vendor.answer(call, dir);
                else synchronized (accounts) {
                    answer = accounts.answer(call);
                    if (answer == null) answer = workspace.answer(call);
                }
                if (answer == null) throw new Fail(404, "resource_not_found");
            } catch (Fail fail) {
                answer = fail.json;
                if (call == null) call = new Call(exchange, new byte[0]);
                call.status = fail.status;
                call.contentType = "application/json; charset=utf-8";
            } catch (Exception bug) {
                bug.printStackTrace();
                answer = new JSONObject().put("error", "internal_error");
                if (call == null) call = new Call(exchange, new byte[0]);
                call.status = 500;
            }
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", call.contentType);
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            for (String cookie : call.setCookies) exchange.getResponseHeaders().add("Set-Cookie", cookie);
            exchange.sendResponseHeaders(call.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Small helpers shared by the endpoint classes.

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return java.time.Instant.now().toString();
    }

    static JSONArray array(Iterable<?> items) {
        JSONArray out = new JSONArray();
        for (Object item : items) out.put(item);
        return out;
    }
}
