package jaltalio;

import javax.swing.event.DocumentEvent;

/**
 * Re-evaluates the start button whenever a watched document changes.
 */
class DocumentChangeListener extends DocumentAdapter {

  final StartMergeFrame panel;

  /**
   * @param p the start frame to update on document changes
   */
  DocumentChangeListener(StartMergeFrame p) {
    this.panel = p;
  }

  @Override
  public void documentChanged(final DocumentEvent theEvent) {
    panel.updateStartButton();
  }

}
