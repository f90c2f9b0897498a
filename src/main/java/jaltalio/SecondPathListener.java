/*
 * Radio handler that shows the inline script-commands section of its panel, then calls the panel's
 * fireChanged.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondPathListener implements ActionListener {

	final ScriptPresetPanel owner;

	SecondPathListener(ScriptPresetPanel _owner) {
		owner = _owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.showPanel(owner.scriptCommandsPanel);
		owner.fireChanged();
	}
	
}
