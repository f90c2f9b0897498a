package jaltalio;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JPanel;

import com.garravik.product.simmerge.OperationMode;

/**
 * Switches the start window to the mode of the clicked radio button: shows its card, titles and
 * fields, re-checks the start button and remembers the mode.
 */
class ModeSwitchListener implements ActionListener {
	private final StartMergeFrame frame;
	private final JPanel cardPanel;

	ModeSwitchListener(StartMergeFrame frame, JPanel cardPanel) {
		this.frame = frame;
		this.cardPanel = cardPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OperationMode mode;
		if (e.getSource() == frame.mergeRadio) {
			mode = OperationMode.MERGE;
		} else if (e.getSource() == frame.loadRadio) {
			mode = OperationMode.LOAD;
		} else {
			// Any source other than the merge and load radios means comparison.
			mode = OperationMode.COMPARISON;
		}
		// Load mode shows the "LOAD" card, and merge and comparison share the "DIFF" card.
		frame.operationMode = mode;

		((CardLayout) cardPanel.getLayout()).show(cardPanel, mode == OperationMode.LOAD ? "LOAD" : "DIFF");
		if (mode != OperationMode.LOAD) {
			frame.showModeCards(mode);
		}
		frame.updateModeTitles(mode);
		frame.updateOutputSelection();
		// The mode is lowercased with Locale.ROOT, so the stored text does not depend on the
		// user's locale.
		SimDiffSettings.getInstance().lastOperationMode.setValue(mode.toString().toLowerCase(Locale.ROOT));
		// Compacting comes last, so the window is sized to the card, titles and fields just set.
		frame.compactWindow();
	}
}
