package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The previous-match button of a {@link SearchBox}: asks its listeners for the previous match.
 */
class PrevMatchAction implements ActionListener {

	final SearchBox owner;

	PrevMatchAction(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each entry must be a SearchListener, or the cast throws. The text is read again for each
		// listener.
		for (Object listener : owner.listeners) {
			((SearchListener) listener).findPrevious(owner.getText());
		}
	}
}
