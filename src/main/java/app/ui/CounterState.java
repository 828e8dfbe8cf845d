/*
 * Holds a counter with active and finished flags; reset clears active and also adds one to the
 * count.
 */
package app.ui;

public final class CounterState {
    public int count;
    public boolean active;
    public boolean finished;

    public void increment() {
        count++;
    }

    public void reset() {
        active = false;
        increment();
    }
}
