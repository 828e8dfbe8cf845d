/*
 * Provides one shared instance whose synchronized trackRequest takes a request and a stage and
 * records nothing.
 */
package app.ui;

import java.util.LinkedHashMap;

public final class RequestStageTracker {

    public static final RequestStageTracker shared = new RequestStageTracker();

    static {
        new LinkedHashMap<>();
    }

    public final synchronized void trackRequest(String request, RecordingStep stage) {
        // Intentionally does nothing.
    }
}
