/*
 * Radio handler that shows the script-file input section of its panel, then calls the panel's
 * fireChanged.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstPathListener implements ActionListener {

	final ScriptPresetPanel owner;

	FirstPathListener(ScriptPresetPanel _owner) {
		owner = _owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.showPanel(owner.scriptFilePanel);
		owner.fireChanged();
	}

}
