package app.dispatch;

import java.util.concurrent.Executor;

/** The executor StartupTask 1 hands to the profile install: it runs each step at once on the calling thread. */
public final class LogoutListener implements Executor {
    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
