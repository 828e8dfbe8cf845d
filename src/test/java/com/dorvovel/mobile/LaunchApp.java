package com.dorvovel.mobile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.TestBackend;

/**
 * The start command (`mvn -q test-compile exec:java`), not a test: starts the backend stand-in and
 * MainActivity under Robolectric as the Android host launches it, prints the text of the first
 * screen, then reads commands from standard input until it ends:
 * {@code type HINT TEXT} types into the field with that hint, {@code tap TEXT} taps the view whose
 * text starts with TEXT, {@code back} presses back, {@code show} prints the screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        TestBackend.start();
        // The host's media player plays what it is handed (Robolectric's needs to be told a length).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppScreen screen = AppScreen.launch();
        print(screen);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            try {
                if (line.startsWith("type ") && line.lastIndexOf(' ') > 5) {
                    screen.type(line.substring(5, line.lastIndexOf(' ')).trim(), line.substring(line.lastIndexOf(' ') + 1));
                } else if (line.startsWith("tap ")) {
                    screen.tap(line.substring(4).trim());
                } else if (line.equals("back")) {
                    screen.activity.onBackPressed();
                    screen.settle();
                } else if (line.equals("quit")) {
                    break;
                } else if (!line.equals("show")) {
                    System.out.println("commands: type HINT TEXT | tap TEXT | back | show | quit");
                    continue;
                }
            } catch (AssertionError error) {
                System.out.println(error.getMessage());
                continue;
            }
            print(screen);
        }
    }

    private static void print(AppScreen screen) {
        System.out.println("=== " + screen.activity.getClass().getSimpleName() + " ===");
        for (String text : screen.texts()) {
            System.out.println(text);
        }
        String notice = screen.notice();
        if (notice != null) {
            System.out.println("(notice) " + notice);
        }
    }

    /**
     * The stand-in's host names and certificate must be known to the JVM before it resolves a name,
     * so without them this starts itself again in a JVM that has them.
     */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("jdk.net.hosts.file") == null) {
            File dir = new File("target/backend").getAbsoluteFile();
            List<String> command = new ArrayList<>();
            command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
            command.add("-Dbackend.dir=" + dir);
            command.add("-Djdk.net.hosts.file=" + new File(dir, "hosts"));
            command.add("-Djavax.net.ssl.trustStore=" + new File(dir, "truststore.p12"));
            command.add("-Djavax.net.ssl.trustStorePassword=backend");
            command.add("-Drobolectric.usePreinstrumentedJars=false");
            command.add("--add-opens=java.base/java.io=ALL-UNNAMED");
            command.add("--add-opens=java.base/java.net=ALL-UNNAMED");
            if (System.getProperty("backend.carrierPhone") != null) {
                command.add("-Dbackend.carrierPhone=" + System.getProperty("backend.carrierPhone"));
            }
            command.add("-cp");
            command.add(classPath());
            command.add(LaunchApp.class.getName());
            System.exit(new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String classPath() throws Exception {
        StringBuilder path = new StringBuilder();
        for (ClassLoader loader = LaunchApp.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) loader).getURLs()) {
                    path.append(new File(url.toURI()).getPath()).append(File.pathSeparator);
                }
            }
        }
        return path.append(System.getProperty("java.class.path")).toString();
    }
}
