package jaltalio;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Repaints the tag selector when the tags of its drop-down change.
 */
class ItemListSyncHandler implements ListDataListener {

	final TagSelector owner;

	ItemListSyncHandler(TagSelector owner) {
		this.owner = owner;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		// All three kinds of list change repaint, so tags show as soon as they are added, removed
		// or changed.
		owner.repaint();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		owner.repaint();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		owner.repaint();
	}
}
