package jaltalio;

/**
 * Tracks the progress of a piece of work that may be split into sub-works, each getting a fraction
 * of it, and lets the work notice a cancellation. Positions run from the minimum to the maximum.
 */
public interface ProgressMonitor {
	/**
	 * A monitor that reports nowhere and is never cancelled. A new one rather than
	 * NullCounter.INSTANCE: when NullCounter is initialised first, it initialises this interface
	 * before INSTANCE is set.
	 */
	ProgressMonitor NONE = new NullCounter();
	/**
	 * SILENT and DEFAULT are the same instance as NONE.
	 */
	ProgressMonitor SILENT = NONE;
	ProgressMonitor DEFAULT = NONE;

	/** Sets the position. */
	void setProgress(long progress);

	/** Moves the position forward by the given amount. */
	void worked(long amount);

	void setMinimum(long newMinimum);

	void setMaximum(long newMaximum);

	/** Starts (or resumes) the work: checks for cancellation and reports the position. */
	void start();

	/** Marks the whole work as done. */
	void finish();

	/**
	 * Returns a monitor for the next part of the work, which takes the given fraction (0 to 1) of
	 * this monitor's range.
	 */
	ProgressMonitor subMonitor(double allocation);

	/**
	 * Throws {@link java.util.concurrent.CancellationException} when the work has been cancelled.
	 */
	void checkCanceled();

	/** Sets the range to 0 to total. */
	default void setTotal(long total) {
		// The minimum is set first, so the range is 0 to total even when it was above total
		// before.
		setMinimum(0);
		setMaximum(total);
	}

	/**
	 * These defaults are aliases; an implementation only needs the abstract methods.
	 */
	default void setTotalWork(long total) {
		setTotal(total);
	}

	default void setStepCount(long count) {
		setTotal(count);
	}

	default void setPosition(long position) {
		setProgress(position);
	}

	default void step() {
		worked(1);
	}

	default void step(long amount) {
		worked(amount);
	}

	/** Moves one item forward; called as each item of the work is started. */
	default void startItem() {
		// Counts items as they are started, so the position is ahead by one while an item runs.
		worked(1);
	}

	default void advance(long amount) {
		worked(amount);
	}

	default void advanceBy(long amount) {
		worked(amount);
	}

	/**
	 * Each call takes the next slice of the range, so the order of calls sets the order of the
	 * slices.
	 */
	default ProgressMonitor split(double allocation) {
		return subMonitor(allocation);
	}

	default ProgressMonitor subProgress(double allocation) {
		return subMonitor(allocation);
	}

	default void done() {
		finish();
	}

	default void checkCancelled() {
		checkCanceled();
	}

	default void startProgress() {
		start();
	}
}
