/*
 * Ignores every lifecycle callback, error and progress update, and isCancelled always returns
 * false, so it never asks a task to stop.
 */
package jaltalio;

public class NullListener implements TaskListener {
    public void onCancel() {
    }

    public void onStop() {
    }

    public void onComplete() {
    }

    public void onError(Exception error) {
    }

    public void onStart() {
    }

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
