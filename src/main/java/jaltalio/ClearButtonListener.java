/*
 * Shows the panel's clear button while the subsystem field holds text and hides it when the field
 * is empty, re-checking on every document change.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class ClearButtonListener extends DocumentAdapter{
		final SubsystemSearchPanel owner;
		ClearButtonListener(SubsystemSearchPanel pathPanel) {
			super();
			this.owner = pathPanel;
		}
		@Override
		public void documentChanged(DocumentEvent e) {
			owner.clearButton.setVisible(!owner.subsystemField.getText().isEmpty());
		}
	}
