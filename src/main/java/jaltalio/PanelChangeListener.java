package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Has a licence setup panel check its input when its controls change.
 */
class PanelChangeListener implements ChangeListener {

	final AbstractConfigPanel owner;

	PanelChangeListener(AbstractConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Every change event triggers a check; the event itself is ignored.
		owner.onChange();
	}
}
