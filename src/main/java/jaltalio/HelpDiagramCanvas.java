/*
 * AWT canvas that draws a help diagram chosen by the message locale, Japanese or else English,
 * each with a dark-mode image. It reports the image's size, measured once at construction, as both
 * its preferred and its minimum size.
 */
package jaltalio;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Locale;

import javax.swing.ImageIcon;

class HelpDiagramCanvas extends Canvas {

  ImageIcon image;
  Dimension size;

  final AuditPanel owner;
  
  HelpDiagramCanvas(AuditPanel owner) {
    super();
    this.owner = owner;
    image = loadImage();
    size = new Dimension(image.getIconWidth(), image.getIconHeight());
  }

  public void paint(Graphics g) {
    g.drawImage(image.getImage(), 0, 0, this);
  }

  private ImageIcon loadImage() {
    ImageIcon icon;
    Locale locale = LocalizedMessages.getInstance().getLocale();
    // Locale.equals needs an exact match, so a locale with a country such as ja_JP falls through
    // to English.
    if (locale.equals(Locale.JAPANESE)) {
      icon = IconLoader.load("audit_help_diagram_ja.png", "audit_help_diagram_ja_dark_mode.png"); //$NON-NLS-1$
    } else {
      icon = IconLoader.load("audit_help_diagram_en.png", "audit_help_diagram_en_dark_mode.png"); //$NON-NLS-1$
    }
    return icon;
  }
  public Dimension getPreferredSize() {
    return size;
  }
  public Dimension getMinimumSize() {
    return size;
  }
}
