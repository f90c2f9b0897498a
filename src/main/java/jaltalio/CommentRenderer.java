package jaltalio;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Shows the previously used comments of a combo box each on one line and puts a fixed prompt in
 * its display area. The delegate does the actual rendering.
 */
class CommentRenderer implements ListCellRenderer {

  private ListCellRenderer delegate;

  final AuditPanel owner;
  
  public CommentRenderer(AuditPanel owner, ListCellRenderer delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

    // For the display area of the combo box (index -1) show the
    // previously used comment prompt.
    // Otherwise strip newlines from the comment string.
    if (index == -1) {
      value = LocalizedMessages.translateGlobal(MessageKey.auditing_previously_used_comment);
    } else if (value instanceof String) {
      String comment = (String)value;
      // Runs of CR or LF become one space, then the ends are trimmed: "a\r\nb\n" becomes "a b".
      comment = comment.replaceAll("[\r\n]+", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
      value = comment;
    }

    // Values that are not strings are passed through unchanged.
    return delegate.getListCellRendererComponent(list,
        value,
        index,
        isSelected,
        cellHasFocus);
  }
}
