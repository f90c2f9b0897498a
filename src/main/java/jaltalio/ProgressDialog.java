package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * A modal or non-modal dialog with a message line, a progress bar, and a cancel
 * button.
 * 
 * <p>
 * An AbstractProgressTask can be attached to the dialog; its events are forwarded to the
 * dialog on the event dispatch thread.
 * 
 */
public class ProgressDialog extends JDialog {
	private JProgressBar progressBar;
	private JLabel messageLabel;
	private JButton cancelButton;
	/**
	 * Set only through setCancelled; onStart leaves the cancel button disabled once this is true.
	 */
	private boolean cancelled = false;

	AbstractProgressTask task = null;

	/**
	 * A null passed to setListener falls back to this one, so listener is never null.
	 */
	private final ProgressController defaultListener;
	ProgressController listener;

	/**
	 * The task's events go through this wrapper, which moves every callback onto the event
	 * dispatch thread.
	 */
	private final TaskListener taskListener;

	/**
	 * Creates a ProgressDialog with a Frame owner.
	 * 
	 * @param frame
	 * @param title
	 * @param modal
	 */
	public ProgressDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		this.defaultListener = new ProgressController(this);
		this.listener = defaultListener;
		this.taskListener = new EdtProgressListener(this);

		buildLayout();
	}

	/**
	 * Creates a ProgressDialog with a Window owner.
	 * 
	 * @param owner windows or dialog
	 * @param title
	 * @param modal
	 */
	public ProgressDialog(Window owner, String title, boolean modal) {
		// The boolean is mapped to APPLICATION_MODAL, which blocks every window in the
		// application, not just the owner.
		super(owner, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);

		defaultListener = new ProgressController(this);
		listener = defaultListener;
		taskListener = new EdtProgressListener(this);

		buildLayout();
	}

	/**
	 * Lays out the default dialog content.
	 */
	private void buildLayout() {
		DialogDecorator.decorate(this);

		setPreferredSize(new Dimension(450, 170));
		setResizable(true);

		JPanel content = new JPanel();

		content.setLayout(new GridBagLayout());
		content.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

		messageLabel = new JLabel();
		// A single space keeps the label's preferred height from collapsing while it has no text.
		messageLabel.setText(" ");
		// The preferred height is read while the label holds one line, and doubled so two lines
		// fit.
		messageLabel.setPreferredSize(new Dimension(400, messageLabel.getPreferredSize().height * 2));

		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize(new Dimension(400, 24));

		cancelButton = new JButton(translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.cancel));
		// The button stays disabled until the task reports that it has started.
		cancelButton.setEnabled(false);
		cancelButton.addActionListener(new CancelButtonListener(this));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		content.add(messageLabel, constraints);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 1;
		constraints.weighty = 0;
		content.add(progressBar, constraints);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		content.add(Box.createHorizontalGlue(), constraints);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.weightx = 0.0;
		content.add(cancelButton, constraints);

		add(content, BorderLayout.CENTER);
		pack();
	}

	/**
	 * Associates the dialog with the main {@link AbstractProgressTask}.
	 * 
	 * @param task the task
	 */
	public void setTask(AbstractProgressTask task) {
		// The old task is detached first so it cannot keep updating this dialog after being
		// replaced.
		if (this.task != null) {
			this.task.removeListener(taskListener);
		}

		this.task = task;

		if (this.task != null) {
			this.task.addListener(taskListener);
		}
	}

	/**
	 * Stops the attached task, detaches from it and releases all system resources
	 * used to display this dialog.
	 */
	@Override
	public void dispose() {
		// The task is stopped before disposal so no more updates arrive; any already queued on the
		// event thread can still run afterward.
		if (task != null) {
			task.stop();
			task.removeListener(taskListener);
			task = null;
		}

		super.dispose();
	}

	/**
	 * Gets the current ProgressController instance.
	 * 
	 * @return
	 */
	public ProgressController getListener() {
		return listener;
	}

	/**
	 * Sets the current ProgressController instance; null restores the default.
	 * 
	 * @param value
	 */
	public void setListener(ProgressController value) {
		if (value == null) {
			value = defaultListener;
		}

		listener = value;
	}

	/**
	 * Gets the JProgressBar.
	 * 
	 * @return JProgressBar
	 */
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Gets the message JLabel.
	 * 
	 * @return JLabel
	 */
	public JLabel getMessageLabel() {
		return messageLabel;
	}

	/**
	 * Gets the cancel JButton.
	 * 
	 * @return JButton
	 */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Sets whether the dialog was cancelled.
	 * 
	 * @param value
	 */
	public void setCancelled(boolean value) {
		this.cancelled = value;
	}

	/**
	 * Gets whether the dialog was cancelled.
	 * 
	 * @return
	 */
	public boolean isCancelled() {
		return cancelled;
	}
}
