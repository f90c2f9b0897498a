package jaltalio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel holding one text value of a setup script, which reports edits to its change listeners.
 * Subclasses keep the value in their own input component.
 */
public class InputPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final List<ChangeListener> changeListeners = new ArrayList<>();
	/**
	 * Starts empty rather than null.
	 */
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Does not notify the listeners; only fireChanged does.
		this.text = text;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Tells the listeners that the value was edited.
	 */
	protected void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		// Loops over a copy, so a listener may remove itself while being notified.
		for (ChangeListener listener : new ArrayList<>(changeListeners)) {
			listener.stateChanged(event);
		}
	}
}
