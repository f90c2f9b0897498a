package jaltalio;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * Lets the user reorder the tabs of a {@link PopoutTabbedPane} by dragging a tab onto another
 * tab's position.
 */
class TabDragState extends MouseAdapter {

	final PopoutTabbedPane owner;
	/**
	 * -1 means no drag is in progress, including after a press outside every tab.
	 */
	private int dragIndex = -1;

	TabDragState(PopoutTabbedPane owner) {
		this.owner = owner;
	}

	void install() {
		owner.getTabbedPane().addMouseListener(this);
		owner.getTabbedPane().addMouseMotionListener(this);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		dragIndex = owner.getTabbedPane().indexAtLocation(e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (dragIndex >= 0) {
			owner.getTabbedPane().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		JTabbedPane pane = owner.getTabbedPane();
		// The cursor is reset on every release, even when no tab moves.
		pane.setCursor(Cursor.getDefaultCursor());
		int dropIndex = pane.indexAtLocation(e.getX(), e.getY());
		// A release outside the tabs, or on the starting tab, changes nothing.
		if (dragIndex >= 0 && dropIndex >= 0 && dropIndex != dragIndex) {
			owner.tabModel.moveTab(dragIndex, dropIndex);
			// The moved tab stays selected at its new position.
			owner.tabModel.setSelectedIndex(dropIndex);
		}
		// Clearing this stops a later drag that begins outside the tabs from moving the old tab.
		dragIndex = -1;
	}
}
