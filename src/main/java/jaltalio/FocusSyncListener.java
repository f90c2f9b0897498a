package jaltalio;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTree;

/**
 * Repaints the other path tree when this one gains or loses focus, so both draw their shared
 * selection in the same focus state.
 */
class FocusSyncListener implements FocusListener {

	private final JTree other;

	FocusSyncListener(JTree other) {
		this.other = other;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Only a repaint; the focus and selection of the other tree are left unchanged.
		other.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		other.repaint();
	}
}
