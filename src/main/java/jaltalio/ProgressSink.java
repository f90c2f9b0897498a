/*
 * Receives progress labels, absolute and relative values and totals, and answers cancellation
 * queries.
 */
package jaltalio;

public interface ProgressSink {
    void setLabel(String label);

    void setValue2(double value);

    void increment(double amount);

    void setTotal(double total);

    boolean isCancelled();
}
