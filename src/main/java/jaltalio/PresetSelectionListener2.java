/*
 * Keeps the preset editor in step with the list: each selection change passes the newly selected
 * preset to the editor, without touching Apply.
 */
package jaltalio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PresetSelectionListener2 implements ListSelectionListener {

	final PresetManagerDialog owner;

	PresetSelectionListener2(PresetManagerDialog _owner) {
		owner = _owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		Preset selected = owner.presetList.getSelectedPreset();
		owner.presetEditor.setPreset(selected);
	}

}
