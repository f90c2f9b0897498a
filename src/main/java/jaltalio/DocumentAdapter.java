package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener that handles every kind of change the same way, in
 * {@link #documentChanged(DocumentEvent)}.
 */
public abstract class DocumentAdapter implements DocumentListener {

	/**
	 * Called for each insert, removal or attribute change of the document.
	 */
	public abstract void documentChanged(DocumentEvent e);

	@Override
	public void insertUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	/** Passes the change on to each of the listeners, as the kind of change it is. */
	protected static void forward(DocumentEvent e, Iterable<?> listeners) {
		for (Object o : listeners) {
			// Every element must be a DocumentListener, or this cast fails.
			DocumentListener listener = (DocumentListener) o;
			// Each listener gets the method for the event's type. Any type other than insert or
			// remove goes to changedUpdate.
			if (e.getType() == DocumentEvent.EventType.INSERT) {
				listener.insertUpdate(e);
			} else if (e.getType() == DocumentEvent.EventType.REMOVE) {
				listener.removeUpdate(e);
			} else {
				listener.changedUpdate(e);
			}
		}
	}
}
