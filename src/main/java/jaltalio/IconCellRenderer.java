/*
 * Draws log-kind and execution-status cells as centred icons with no text, and draws every other
 * value as plain text. Each icon is loaded once for the class, with a light and a dark-mode image.
 * iconForKind and iconForStatus are static, so the same mapping can be used outside a table. Given
 * null or an unlisted value, both return a composed icon.
 */
package jaltalio;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer
{
  private static final Icon okIcon = IconLoader.load("ma_ok_16.png", "ma_ok_dark_mode_16.png");
  private static final Icon warnIcon = IconLoader.load("ma_warn_16.png", "ma_warn_dark_mode_16.png");
  private static final Icon errorIcon = IconLoader.load("ma_err_16.png", "ma_err_dark_mode_16.png");
  private static final Icon infoIcon = IconLoader.load("ma_info_16.png", "ma_info_dark_mode_16.png");
  private static final Icon undoIcon = IconLoader.load("undo_16.png", "undo_dark_mode_16.png");
  private static final Icon redoIcon = IconLoader.load("redo_16.png", "redo_dark_mode_16.png");
  private static final Icon emptyIcon = IconLoader.load("mc_empty_16.png", "mc_empty_dark_mode_16.png");
  private static final Icon refreshIcon = IconLoader.load("refresh_16.png", "refresh_dark_mode_16.png");

  /**
   * The composed icon combines the ok, warn, error and info images. It is the fallback for null or
   * unmatched kinds and statuses.
   */
  private static final Icon defaultIcon = IconComposer.compose(okIcon, warnIcon, errorIcon, infoIcon);
  
  public IconCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  public static Icon iconForKind(MergeLogType kind) {
    if (kind != null) {
      switch (kind) {
        case MSG_WARN: return warnIcon;
        case MSG_ERR: return errorIcon;
        case MSG_INFO: return infoIcon;
        case MERGE: return emptyIcon;
        case UNDO: return undoIcon;
        case REDO: return redoIcon;
        case SYNC: return refreshIcon;
      }
    }
    return defaultIcon;
  }

  public static Icon iconForStatus(ExecutionStatus status) {
    if (status != null) {
      switch (status) {
        case EXECUTED_OK: return okIcon;
        case EXECUTED_WITH_ERROR: return errorIcon;
        case EXECUTED_WITH_WARN: return warnIcon;
      }
    }
    return defaultIcon;
  }
  
  @Override
  protected void setValue(Object value) {
    if (value != null) {
      if (value instanceof MergeLogType) {
        // The text is cleared so that only the icon shows.
        setText(null);
        setIcon(iconForKind((MergeLogType)value));
        return;
      }
      if (value instanceof ExecutionStatus) {
        setText(null);
        setIcon(iconForStatus((ExecutionStatus)value));
        return;
      }
    }
    // The icon must be cleared here because one renderer component draws every cell. Otherwise a
    // text cell would keep the icon of the status cell drawn before it.
    setIcon(null);
    super.setValue(value);
  }
}
