/*
 * Chooses a 16-pixel audit status icon for a diff item from two facts, whether it has audit info
 * and whether it is tagged. Each icon is loaded once, when the class initializes, from a normal
 * image and a dark-mode image. The icon for items with neither fact is composed from the other
 * three, and its width and height are what the size query reports.
 */
package jaltalio;

import java.awt.Dimension;

import javax.swing.Icon;

public class AuditStatusIcons {

  private static final Icon combinedIcon =
      IconLoader.load("audit-status-combined_16.png", "audit-status-combined_dark_mode_16.png"); //$NON-NLS-1$ //$NON-NLS-2$

  private static final Icon noteIcon =
      IconLoader.load("audit-status-note_16.png", "audit-status-note_dark_mode_16.png"); //$NON-NLS-1$ //$NON-NLS-2$

  private static final Icon checkmarkIcon =
      IconLoader.load("audit-status-checkmark_16.png", "audit-status-checkmark_dark_mode_16.png"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * Must come after the three loaded icons, because static fields initialize in declaration order;
   * placed above them it would pass null icons to compose.
   */
  private static final Icon defaultIcon =
      IconComposer.compose(combinedIcon, noteIcon, checkmarkIcon);

  /**
   * Maps the two flags to four icons: note plus tag gives the combined icon, note only the note
   * icon, tag only the checkmark, and neither the composed default.
   */
  public static Icon iconFor(DiffItem item) {
    
    boolean hasNotes = AuditUtils.hasAuditInfo(item);
    boolean hasTag = AuditUtils.isTagged(item);
    
    if (hasNotes) {
      if (hasTag) {
        // has tag and note
        return combinedIcon;
      } else {
        // has note, no tag
        return noteIcon;
      }
    } else {
      if (hasTag) {
        // has tag, no note
        return checkmarkIcon;
      } else {
        return defaultIcon;
      }
    }
  }

  public static Icon getDefaultIcon() {
    return defaultIcon;
  }
  
  public static Icon getCheckmarkIcon() {
    return checkmarkIcon;
  }
  
  public static Icon getNoteIcon() {
    return noteIcon;
  }
  
  public static Icon getCombinedIcon() {
    return combinedIcon;
  }
  
  /**
   * Returns the size of the default icon.
   * 
   * @return icon size.
   */
  public static Dimension getIconSize() {
    return new Dimension(defaultIcon.getIconWidth(), defaultIcon.getIconHeight());
  }
}
