package backend;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the backend stand-in once per test JVM, in the folder that surefire's argLine names
 * ({@code backend.dir}), where it writes the hosts file and trust store that the same argLine points
 * the JVM at. Robolectric loads test classes in its own class loader, so the running stand-in is
 * remembered in a system property, which all loaders share.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("backend.running") != null) return;
        // Android's HttpURLConnection sends PATCH (ApiClient's patch requests); the JDK's takes only
        // the methods on its list, where PATCH here stands in TRACE's place (the pom opens java.net).
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        methods.setAccessible(true);
        List<String> known = Arrays.asList((String[]) methods.get(null));
        if (!known.contains("PATCH")) known.set(known.indexOf("TRACE"), "PATCH");
        AssistantBackend backend = AssistantBackend.start(Path.of(System.getProperty("backend.dir", "target/backend")));
        System.setProperty("backend.running", backend.address);
    }
}
