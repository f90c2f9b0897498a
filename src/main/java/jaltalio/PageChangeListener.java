package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Marks the preferences as changed, which enables Apply, when a page reports an edit.
 */
class PageChangeListener implements ChangeListener {
	private final PreferencesDialog dialog;

	PageChangeListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Any change event from a page counts as an edit. The event itself is not inspected.
		dialog.markPagesChanged();
	}
}
