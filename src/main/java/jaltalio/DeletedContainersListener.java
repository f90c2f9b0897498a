package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reports a click on the deleted-containers box as an edit of the metrics panel.
 */
class DeletedContainersListener implements ActionListener {
	private final ComparisonMetricsPanel panel;

	DeletedContainersListener(ComparisonMetricsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Checking or unchecking the box counts the same: either way the panel reports a change.
		panel.fireChanged();
	}
}
