package jaltalio;

import java.util.concurrent.CancellationException;

/**
 * A {@link ProgressMonitor} that reports to a {@link ProgressCallback}. The root monitor maps the
 * whole work onto the callback's range 0 to {@value #SCALE}; each sub-monitor maps its share of
 * it. A cancellation reported by the callback makes {@link #checkCanceled()} throw.
 */
public class ProgressTask implements ProgressMonitor {
	private static final int SCALE = 1000;

	private final ProgressCallback callback;
	/** Start of this monitor's share of the whole work (0 to 1). */
	private final double origin;
	/** Size of this monitor's share of the whole work. */
	private final double extent;

	private long minimum = 0;
	private long maximum = 0;
	private long position = 0;
	/** Fraction of this monitor handed to sub-monitors or finished. */
	private double allocated = 0;

	public ProgressTask(ProgressCallback callback) {
		this(callback, 0.0, 1.0);
		// Only the root sets the callback's range; sub-monitors send values on the same 0 to 1000
		// scale.
		callback.setTotal(SCALE);
	}

	private ProgressTask(ProgressCallback callback, double origin, double extent) {
		this.callback = callback;
		this.origin = origin;
		this.extent = extent;
	}

	@Override
	public synchronized void setProgress(long progress) {
		position = progress;
		report();
	}

	@Override
	public synchronized void worked(long amount) {
		position += amount;
		report();
	}

	@Override
	public synchronized void setMinimum(long newMinimum) {
		minimum = newMinimum;
	}

	@Override
	public synchronized void setMaximum(long newMaximum) {
		maximum = newMaximum;
	}

	@Override
	public synchronized void start() {
		checkCanceled();
		report();
	}

	@Override
	public synchronized void finish() {
		// Finishing counts the whole share as done, whatever the position.
		allocated = 1.0;
		report();
	}

	@Override
	public synchronized ProgressMonitor subMonitor(double allocation) {
		double begin = fraction();
		// Clamped so that sub-monitors never together go past this monitor's share; too large an
		// allocation gets only what is left.
		allocated = Math.min(1.0, begin + allocation);
		// Example: range 0 to 10 at position 4, subMonitor(0.5) gives origin 0.4 and extent 0.5;
		// halfway through, the sub-monitor reports 0.65, i.e. 650.
		return new ProgressTask(callback, origin + extent * begin, extent * (allocated - begin));
	}

	@Override
	public void checkCanceled() {
		// Not synchronized; it only asks the shared callback.
		if (callback.isCancelled()) {
			throw new CancellationException();
		}
	}

	/** The part of this monitor's work done so far, from 0 to 1. */
	private double fraction() {
		// When the maximum is not above the minimum, the position counts as 0 and only
		// sub-monitors or finish() move this monitor.
		double worked = maximum > minimum ? (double) (position - minimum) / (maximum - minimum) : 0.0;
		// The larger of allocated and worked is used, so progress reported never falls below the
		// shares already handed out; the result is clamped to 0 to 1.
		return Math.max(0.0, Math.min(1.0, Math.max(allocated, worked)));
	}

	private void report() {
		// Rounded to the nearest of 0 to 1000; with the whole work done, origin plus extent is 1
		// and the value is 1000.
		callback.setValue((int) Math.round((origin + extent * fraction()) * SCALE));
	}
}
