package backend;

import java.nio.file.Path;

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
        AssistantBackend backend = AssistantBackend.start(Path.of(System.getProperty("backend.dir", "target/backend")));
        System.setProperty("backend.running", backend.address);
    }
}
