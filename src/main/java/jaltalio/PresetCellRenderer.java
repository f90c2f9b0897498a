/*
 * Renders list entries with a single reused label. A preset shows as its name and display value
 * separated by a bar, and a null entry shows the localized load-presets button text.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public final class PresetCellRenderer extends JLabel implements
		ListCellRenderer {

	final ScriptPresetPanel owner;

	public PresetCellRenderer(ScriptPresetPanel _owner) {
		super();
		owner = _owner;
	}

	public Component renderPreset(JList list, Preset preset, int index, boolean isSelected, boolean cellHasFocus) {
		String label;
		if( preset != null ) {
			label = String.format("%s | %s", preset.getName(), preset.getValue().toDisplayString());
		} else {
			label = LocalizedMessages.translateGlobal(MessageKey.script_config_preset_load_presets_button);
		}
		setText(label);
		return this;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Casts each value to Preset, so the list must hold only Preset or null entries. The
		// selection and focus flags are passed on but do not change the label's look.
		return renderPreset(list, (Preset) value, index, isSelected, cellHasFocus);
	}

}
