package jaltalio;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A titled section of a dialog. Subclasses lay out their controls in the content panel and call
 * {@link #fireChanged()} when their state changes.
 */
public abstract class SectionPanel extends JPanel {
	private final JPanel contentPanel = new JPanel();
	/**
	 * There is at most one listener: setting one replaces the last, and setting null removes it.
	 */
	private ChangeListener listener;

	protected SectionPanel(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		add(contentPanel, BorderLayout.CENTER);
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Sets the listener told about state changes, replacing any earlier one.
	 */
	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Tells the listener, if any, that the state of this section changed.
	 */
	protected void fireChanged() {
		if (listener != null) {
			// Each call makes a new event whose source is this section.
			listener.stateChanged(new ChangeEvent(this));
		}
	}
}
