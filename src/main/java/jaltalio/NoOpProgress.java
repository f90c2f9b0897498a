/*
 * A progress sink that ignores every update and never reports cancellation.
 */
package jaltalio;

public class NoOpProgress implements ProgressSink {
    public void increment(double value) {
    }

    public boolean isCancelled() {
        return false;
    }

    public void setLabel(String message) {
    }

    public void setValue2(double value) {
    }

    public void setTotal(double value) {
    }
}
