package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes the value of a ConfigTypeSelector button to its OptionListener when the button is
 * selected.
 */
class SelectionListener implements ItemListener {

	private final OptionListener listener;
	private final Object value;

	SelectionListener(ConfigTypeSelector owner, OptionListener listener, Object value) {
		this.listener = listener;
		this.value = value;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Switching buttons also fires DESELECTED for the old one. Only the SELECTED event passes
		// a value, so there is one call per switch.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			listener.optionSelected(value);
		}
	}
}
