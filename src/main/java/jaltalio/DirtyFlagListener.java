package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Marks the filter state dirty whenever the document changes.
 */
/* package */class DirtyFlagListener extends DocumentAdapter {
  /**
   * Any document edit sets the owner's dirty flag; this class never clears it.
   */
  final FilterState owner;

  DirtyFlagListener(FilterState owner) {
    this.owner = owner;
  }

  @Override
  public void documentChanged(DocumentEvent e) {
    owner.dirty = true;
  }
}
