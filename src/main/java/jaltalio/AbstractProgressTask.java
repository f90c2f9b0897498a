package jaltalio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.CancellationException;

/**
 * Runs execute() at most once and reports start, error, cancel or completion to the listeners
 * registered at each notification.
 */
public abstract class AbstractProgressTask implements Runnable {
    /**
     * Insertion order is the order of notification, and a listener added twice is notified once.
     */
    private final LinkedHashSet listeners = new LinkedHashSet();
    private Throwable error = null;
    /**
     * done is never cleared once true, so a task runs at most once.
     */
    private boolean running = false;
    private boolean cancelled = false;
    private boolean completed = false;
    private boolean done = false;
    boolean stopRequested = false;

    public final void run() {
        // A second call while running or after finishing does nothing; this check is outside the
        // lock, so two threads entering at once can both pass it.
        if (!this.running && !this.done) {
            synchronized(this) {
                this.running = true;
            }

            try {
                // lets the compiler accept the InterruptedException handler below
                if (false) {
                    throw (InterruptedException) null;
                }

                // Listeners are copied under the lock so callbacks can add or remove listeners
                // without breaking the iteration.
                Iterator iterator = this.snapshotListeners().iterator();

                while(iterator.hasNext()) {
                    TaskListener listener = (TaskListener)iterator.next();
                    listener.onStart();
                }

                // execute() runs on the calling thread and learns of stops through the sink's
                // isCancelled().
                this.execute(new TaskProgress(this));
                synchronized(this) {
                    // A cancel() during execute() makes the run count as cancelled, not completed,
                    // even though execute() returned normally.
                    this.completed = !this.cancelled;
                }
            } catch (InterruptedException | CancellationException interrupted) {
                synchronized(this) {
                    // Such a run counts as cancelled and not completed, whatever execute() did
                    // before.
                    this.cancelled = true;
                }
            } catch (Throwable thrown) {
                // An Error is stored and rethrown before any listener is told, and the finally
                // block then skips the final state update, so running stays true and done stays
                // false.
                if (thrown instanceof Error) {
                    this.error = thrown;
                    throw (Error)thrown;
                }

                synchronized(this) {
                    this.error = thrown;
                }

                // Only Exceptions reach onError; other non-Error Throwables are recorded but not
                // reported.
                if (thrown instanceof Exception) {
                    Iterator iterator = this.snapshotListeners().iterator();

                    while(iterator.hasNext()) {
                        TaskListener listener = (TaskListener)iterator.next();
                        listener.onError((Exception)thrown);
                    }
                }
            } finally {
                // After an exception, cancelled and completed are both false, so neither onCancel
                // nor onComplete fires.
                if ((this.error == null || !(this.error instanceof Error))) {
                    synchronized(this) {
                        this.running = false;
                        this.done = true;
                    }

                    if (this.cancelled) {
                        Iterator iterator = this.snapshotListeners().iterator();

                        while(iterator.hasNext()) {
                            TaskListener listener = (TaskListener)iterator.next();
                            listener.onCancel();
                        }
                    } else if (this.completed) {
                        Iterator iterator = this.snapshotListeners().iterator();

                        while(iterator.hasNext()) {
                            TaskListener listener = (TaskListener)iterator.next();
                            listener.onComplete();
                        }
                    }
                }
            }

            // Dropping the listeners after the run lets them be collected; this line is not
            // reached when an Error propagates.
            synchronized(this) {
                this.listeners.clear();
            }
        }

    }

    /**
     * Only the first stop() during a run notifies onStop; execute() sees the request only when it
     * calls shouldCancel().
     */
    public void stop() {
        boolean notify = false;
        synchronized(this) {
            // A stop before the run starts or after it ends is ignored.
            if (this.running && !this.stopRequested) {
                this.stopRequested = true;
                notify = true;
            }
        }

        // Listeners are notified outside the lock, so onStop may call back into the task.
        if (notify) {
            Iterator iterator = this.snapshotListeners().iterator();

            while(iterator.hasNext()) {
                TaskListener listener = (TaskListener)iterator.next();
                listener.onStop();
            }
        }

    }

    public synchronized boolean isDone() {
        return this.done;
    }

    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    public synchronized boolean isCompleted() {
        return this.completed;
    }

    public synchronized Throwable getError() {
        return this.error;
    }

    public synchronized void addListener(TaskListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(TaskListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Throwing IOException or ScreenshotException makes the task report onError instead of
     * onComplete.
     */
    protected abstract void execute(ProgressSink progress) throws IOException, ScreenshotException;

    /**
     * Turns a pending stop request into a cancellation, so isCancelled() stays true from then on.
     */
    protected boolean shouldCancel() {
        if (this.stopRequested) {
            // cancel() only sets the flag; execute() must return or throw for the run to end.
            this.cancel();
        }

        // Also true after a direct cancel() without any stop request.
        return this.isCancelled();
    }

    /**
     * Final, so subclasses cannot keep a cancellation from being recorded.
     */
    protected final synchronized void cancel() {
        this.cancelled = true;
    }

    /**
     * Returns a copy, so callers iterate without holding the lock.
     */
    private synchronized Iterable snapshotListeners() {
        // Called for every progress update, so each update copies the listener set.
        return new ArrayList(this.listeners);
    }

    /**
     * The sink execute() writes to: passes each update on to the listeners and reports a
     * requested stop as a cancellation.
     */
    private static final class TaskProgress implements ProgressSink {
        private final AbstractProgressTask task;

        TaskProgress(AbstractProgressTask task) {
            this.task = task;
        }

        public void setLabel(String label) {
            // Each update reaches the listeners registered at that moment.
            for (Object listener : task.snapshotListeners()) {
                ((TaskListener) listener).setLabel(label);
            }
        }

        public void setValue2(double value) {
            for (Object listener : task.snapshotListeners()) {
                ((TaskListener) listener).setValue2(value);
            }
        }

        public void increment(double amount) {
            for (Object listener : task.snapshotListeners()) {
                ((TaskListener) listener).increment(amount);
            }
        }

        public void setTotal(double total) {
            for (Object listener : task.snapshotListeners()) {
                ((TaskListener) listener).setTotal(total);
            }
        }

        public boolean isCancelled() {
            // Asking through the sink can itself turn a pending stop into a cancellation.
            return task.shouldCancel();
        }
    }
}
