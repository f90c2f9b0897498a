package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reports a click on the added-containers box as an edit of the metrics panel.
 */
class AddedContainersListener implements ActionListener {
	private final ComparisonMetricsPanel panel;

	AddedContainersListener(ComparisonMetricsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any click counts as an edit, whether it checks or clears the box.
		panel.fireChanged();
	}
}
