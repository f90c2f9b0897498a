/*
 * Lets task callbacks come from any thread while the work happens on the event dispatch thread.
 * Each method wraps its arguments, together with this listener, in a small Runnable and posts it
 * with invokeLater. The updates therefore run later and in the order they were posted.
 */
package jaltalio;

import java.awt.EventQueue;

class EdtProgressListener extends NullListener {
	final ProgressDialog dialog;

	EdtProgressListener(ProgressDialog dialog) {
		super();

		this.dialog = dialog;
	}

	@Override
	public void onStart() {
		EventQueue.invokeLater(new StartRunnable(this));
	}

	@Override
	public void onCancel() {
		EventQueue.invokeLater(new CancelRunnable(this));
	}

	@Override
	public void onStop() {
		EventQueue.invokeLater(new StopRunnable(this));
	}

	@Override
	public void onComplete() {
		EventQueue.invokeLater(new CompleteRunnable(this));
	}

	@Override
	public void onError(Exception ex) {
		EventQueue.invokeLater(new ErrorRunnable(this, ex));
	}

	@Override
	public void increment(double steps) {
		EventQueue.invokeLater(new IncrementRunnable(this, steps));
	}

	@Override
	public void setLabel(String message) {
		EventQueue.invokeLater(new SetLabelRunnable(this, message));
	}

	@Override
	public void setValue2(double value) {
		EventQueue.invokeLater(new SetValueRunnable(this, value));
	}

	@Override
	public void setTotal(double value) {
		EventQueue.invokeLater(new SetTotalRunnable(this, value));
	}
}
