package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

/**
 * Makes a component act as a link: a click opens the target in the browser.
 */
class LinkMouseListener extends MouseAdapter {
	private final URI target;

	LinkMouseListener(URI target) {
		this.target = target;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Opens on any click, whatever the button or click count.
		UiUtils.openUri(target);
	}
}
