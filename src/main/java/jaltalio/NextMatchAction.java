package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The next-match button of a {@link SearchBox}: asks its listeners for the next match.
 */
class NextMatchAction implements ActionListener {

	final SearchBox owner;

	NextMatchAction(SearchBox owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each listener gets the current text; every entry must be a SearchListener, or the cast
		// throws.
		for (Object listener : owner.listeners) {
			((SearchListener) listener).findNext(owner.getText());
		}
	}
}
