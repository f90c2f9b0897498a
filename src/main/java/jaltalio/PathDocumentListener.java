package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Re-checks the file of a path panel when its path changes, then passes the change on to the
 * panel's listeners, which so see the new check result.
 */
class PathDocumentListener extends DocumentAdapter {
	private final FilePathPanel2 owner;

	PathDocumentListener(FilePathPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void documentChanged(DocumentEvent e) {
		owner.refresh();
		for (Object o : owner.listeners) {
			DocumentListener listener = (DocumentListener) o;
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
