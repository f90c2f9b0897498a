/*
 * Paints the filter help diagram chosen for the current locale. It reports the image's size as
 * both its preferred and minimum size, so layouts size the canvas around the image.
 */
package jaltalio;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;

import com.garravik.module.util.FileUtil;

/**
 * Canvas containing a diagram explaining how element and attribute filters work
 * in terms of the filter expression.
 */
/* package */class FilterHelpCanvas extends Canvas {
	/**
	 * Field initializers run before the constructor body, so the image is loaded and measured when
	 * the canvas is created, before action is assigned.
	 */
	ImageIcon helpImage = loadHelpImage();
	Dimension imageSize = new Dimension(helpImage.getIconWidth(), helpImage.getIconHeight());
	final FilterHelpAction action;

	FilterHelpCanvas(FilterHelpAction action) {
		super();
		this.action = action;
	}

	@Override
	public void paint(Graphics g) {
		g.drawImage(helpImage.getImage(), 0, 0, this);
	}

	private ImageIcon loadHelpImage() {
		Locale locale = LocalizedMessages.getInstance().getLocale();
		File f = getHelpFile(locale);

		if (f == null || !f.isFile()) {
			FilterEditorPanel.LOG.warn("Unable to find filter help for locale '" + locale.toString() + "'; falling back on English");
			f = getHelpFile(Locale.ENGLISH);
		}

		if (f == null || !f.isFile())
			FilterEditorPanel.LOG.error("Unable to find filter help image file");               

		return new ImageIcon(FileUtil.readBytes(f));
	}

	private File getHelpFile(Locale locale) {
		// Locale.equals matches only the bare Japanese locale; a locale with a country, such as
		// ja_JP, falls through to the English file.
		if (locale.equals(Locale.JAPANESE))
			return IconLoader.locateFile("filter_help_diagram_ja.png", "filter_help_diagram_ja_dark_mode.png");

		return IconLoader.locateFile("filter_help_diagram_en.png", "filter_help_diagram_en_dark_mode.png");
	}

	@Override
	public Dimension getPreferredSize() {
		return imageSize;
	}

	@Override
	public Dimension getMinimumSize() {
		return imageSize;
	}
}
