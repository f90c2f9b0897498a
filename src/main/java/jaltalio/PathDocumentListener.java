package jaltalio;

import javax.swing.event.DocumentEvent;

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
		// The refresh must run before forwarding, or the listeners would see the check result of
		// the previous path.
		owner.refresh();
		forward(e, owner.listeners);
	}
}
