package app.ui;

import java.util.Collections;
import java.util.Map;

/**
 * A container of small helpers that the app's screens reach as AppRegistry.X.
 */
public final class AppRegistry {
    /** The headers of a response made here rather than fetched: none. */
    public static final Map emptyHeaders = Collections.emptyMap();

    private AppRegistry() {
    }

    /**
     * The recent audio levels that WaveformView draws, oldest first. size follows the number of
     * levels as they are added, dropped or cleared.
     */
    public static final class SampleBuffer extends E0.k {
        public int size;

        @Override
        public final void addLast(Object element) {
            super.addLast(element);
            this.size = this.c;
        }

        @Override
        public final Object removeFirst() {
            Object first = super.removeFirst();
            this.size = this.c;
            return first;
        }

        @Override
        public final void clear() {
            super.clear();
            this.size = this.c;
        }
    }
}
