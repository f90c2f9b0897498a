package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a blocking glass pane: it takes every click, so none reaches the components
 * below while the pane is shown.
 */
class BlockingMouseAdapter extends MouseAdapter {

	/**
	 * Press, release and click are all consumed, so no part of a click gets through.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}
}
