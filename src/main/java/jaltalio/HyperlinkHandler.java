package jaltalio;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a link of an HTML text pane when the user clicks it.
 */
class HyperlinkHandler implements HyperlinkListener {

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only a click opens the link; ENTERED and EXITED events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			UiUtils.openUrl(e.getURL());
		}
	}
}
