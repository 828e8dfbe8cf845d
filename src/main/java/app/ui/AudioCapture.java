package app.ui;

/**
 * Whether the chat list follows its bottom edge. loading is true while the list sits at (and keeps
 * to) the bottom, enabled while the user is dragging it. count goes up on every change, so a
 * posted scroll step that captured an older count knows it is stale and does nothing.
 */
public final class AudioCapture {
    public int count;
    public boolean enabled;
    public boolean loading;

    public final void increment() {
        this.count++;
    }

    /** Follows the bottom again, e.g. after a send or a question was opened. */
    public final void reset() {
        this.loading = true;
        this.enabled = false;
        increment();
    }

    /** Stops following the bottom, when the list is moved to a located message. */
    public final void release() {
        this.loading = false;
        this.enabled = false;
        increment();
    }

    /** Back to the state of a freshly opened list, which shows its latest messages. */
    public final void clear() {
        this.loading = true;
        this.enabled = false;
        increment();
    }
}
