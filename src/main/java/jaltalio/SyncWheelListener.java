package jaltalio;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scrolls the shared vertical scroll bar of the comparison tree when the wheel turns over any of
 * its columns.
 */
class SyncWheelListener implements MouseWheelListener {

	private final JScrollPane scrollPane;

	SyncWheelListener(DiffTreePanel owner, JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		JScrollBar bar = scrollPane.getVerticalScrollBar();
		// The direction only picks which increment the scroll bar reports. The unit count already
		// carries its sign.
		int direction = e.getWheelRotation() < 0 ? -1 : 1;
		int amount;
		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			// For example, 3 units down with a unit increment of 16 moves the bar 48 pixels.
			// Scroll bars keep the value within their range.
			amount = e.getUnitsToScroll() * bar.getUnitIncrement(direction);
		} else {
			amount = direction * bar.getBlockIncrement(direction);
		}
		bar.setValue(bar.getValue() + amount);
	}
}
