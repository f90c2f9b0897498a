/*
 * Calls refresh on its own thread, named after the class, after every wait of interval ms. start
 * does nothing while a thread exists; stop interrupts that thread and clears it, so a later start
 * makes a new one.
 */
package jaltalio;

public abstract class RefreshTask {
    private final long interval;
    private Thread thread;

    public RefreshTask(long interval)
    {
        this.interval = interval;
    }

    public final void start()
    {
        if (thread == null) {
            thread = new Thread(this::runLoop, getClass().getSimpleName());
            thread.start();
        }
    }

    public final void stop()
    {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected abstract void refresh();

    private void runLoop() {
        try {
            // An interrupt ends the loop, either at this check or when sleep throws into the
            // catch.
            while (! Thread.interrupted()) {
                Thread.sleep(interval);
                refresh();
            }
        }
        catch (InterruptedException ignore)
        {
        }
    }
}
