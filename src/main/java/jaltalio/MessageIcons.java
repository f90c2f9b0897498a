package jaltalio;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The large icons of a {@link MessageDialog}, by dialog type: 0 error, 1 information, 2 warning,
 * taken from the look and feel's option pane icons.
 */
enum MessageIcons {
	INSTANCE;

	private static final String[] KEYS = { "OptionPane.errorIcon", "OptionPane.informationIcon", "OptionPane.warningIcon" };

	Icon getIconForType(int type) {
		// A type outside 0 to 2 throws ArrayIndexOutOfBoundsException; the icon is null when the
		// look and feel has none under the key.
		return UIManager.getIcon(KEYS[type]);
	}
}
