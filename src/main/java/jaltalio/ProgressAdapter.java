/*
 * Adapts int-based progress calls to a double-based ProgressSink: values and totals are widened
 * and forwarded, and labels go to the sink first and then to each LabelListener in list order.
 * Cancellation is reported when either the local done flag or the sink says so.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressAdapter implements ProgressCallback {
    private final ProgressSink progress;
    private final List listeners = new ArrayList();
    private double value = 0.0D;
    private double total = 0.0D;
    private boolean done = false;

    public ProgressAdapter(ProgressSink progress) {
        this.progress = progress;
    }

    public boolean isCancelled() {
        return this.done || this.progress.isCancelled();
    }

    public void setValue(int val) {
        this.value = (double)val;
        this.progress.setValue2(this.value);
    }

    public void setLabel(String label) {
        this.progress.setLabel(label);
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            LabelListener listener = (LabelListener)iterator.next();
            listener.labelChanged(label);
        }

    }

    public void setTotal(int totl) {
        this.total = (double)totl;
        this.progress.setTotal(this.total);
    }
}
