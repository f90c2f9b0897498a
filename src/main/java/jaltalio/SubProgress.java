/*
 * Maps a sub-task's own progress onto the slice between start and end of a parent sink, keeping
 * local progress and total and recomputing the parent value on each change. Labels and
 * cancellation are passed through to the parent.
 */
package jaltalio;

public class SubProgress implements ProgressSink {
    private final ProgressSink parent;
    private final String label;
    private final double start;
    private final double end;
    private final boolean fixedLabel;
    private double progress;
    private double total;

    public SubProgress(ProgressSink parent, double start, double end) {
        this(parent, (String)null, start, end);
    }

    public SubProgress(ProgressSink parent, String label, double start, double end) {
        this(parent, label, start, end, false);
    }

    /**
     * Sets the parent's label and value to this slice's start at once, before any local progress
     * is reported.
     */
    public SubProgress(ProgressSink parent, String label, double start, double end, boolean fixedLabel) {
        this.fixedLabel = fixedLabel;
        if (parent == null) {
            throw new NullPointerException("parent cannot be null");
        } else {
            this.parent = parent;
            this.label = label;
            this.start = start;
            this.end = end;
            this.progress = 0.0D;
            this.total = 0.0D;
            parent.setLabel(label);
            parent.setValue2(start);
        }
    }

    /**
     * A fixed label, or a null message, puts the parent back on this object's own label, which may
     * itself be null.
     */
    public void setLabel(String message) {
        if (!this.fixedLabel && message != null) {
            this.parent.setLabel(message);
        } else {
            this.parent.setLabel(this.label);
        }

    }

    public void increment(double value) {
        this.progress += value;
        this.updateValue();
    }

    public void setValue2(double value) {
        this.progress = value;
        this.updateValue();
    }

    public void setTotal(double value) {
        this.total = value;
        this.updateValue();
    }

    // maps the local progress onto the parent's range between start and end
    private void updateValue() {
        // Nothing is sent while the total is zero or negative. Example: start 0.2, end 0.6, total
        // 10 and progress 5 give 0.2 + 0.5 × 0.4 = 0.4; values are not clamped, so progress 12
        // gives 0.68.
        if (this.total > 0.0D) {
            this.parent.setValue2(this.start + this.progress / this.total * (this.end - this.start));
        }

    }

    public boolean isCancelled() {
        return this.parent.isCancelled();
    }

    public String getLabel() {
        return this.label;
    }
}
