package jaltalio;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * Enables the accept button of the EULA dialog once the loaded text has been scrolled to its end.
 */
class EulaScrollListener implements AdjustmentListener {

	final EulaDialog owner;
	private final JScrollBar bar;

	EulaScrollListener(EulaDialog owner, JScrollBar bar) {
		this.owner = owner;
		this.bar = bar;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// At the end, value plus visible amount reaches maximum, e.g. 900 + 100 = 1000. The button
		// is never disabled again here.
		if (owner.accepted && bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum()) {
			owner.acceptButton.setEnabled(true);
		}
	}
}
