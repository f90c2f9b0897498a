/*
 * A progress monitor that discards every call; subMonitor returns the same object, so nested work
 * shares the one no-op, and INSTANCE offers a shared instance.
 */
package jaltalio;

public class NullCounter implements ProgressMonitor {
    public static final NullCounter INSTANCE = new NullCounter();

    public void setProgress(long progress) {
    }

    public void worked(long amount) {
    }

    public void checkCanceled() {
    }

    public void start() {
    }

    public void finish() {
    }

    public ProgressMonitor subMonitor(double allocation) {
        return this;
    }

    public void setMinimum(long newMinimum) {
    }

    public void setMaximum(long newMaximum) {
    }
}
