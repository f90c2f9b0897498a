package jaltalio;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base class for headers to dialog windows.
 * 
 * The header gets a theme-dependent background and a bottom border, which helps
 * segment the header from the main content area for the dialog.
 * 
 */
public abstract class DialogHeader extends JPanel {

	public DialogHeader() {
		if (DarkModeChecker.isDark()) {
			setBackground(ThemeColors.black);
		} else {
			setBackground(ThemeColors.mediumGray);
		}
		
		// A one-pixel black line at the bottom separates the header from the content, with 8
		// pixels of padding inside.
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
	}
	
	public abstract void setHeader(String filePath);
	public abstract void setDetail(Icon leadingIcon, String gitRepositoryPath);
	public abstract void setTrailingIcon(Icon icon);

}
