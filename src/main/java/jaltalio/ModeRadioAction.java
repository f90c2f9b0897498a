package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Radio button action choosing the mode of a new filter.
 */
class ModeRadioAction extends AbstractAction {

	final FilterChangeHandler handler;
	private final FilterMode mode;

	ModeRadioAction(FilterChangeHandler handler, FilterMode mode) {
		super(CreateFilterDialog.modeLabel(mode));
		this.handler = handler;
		this.mode = mode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The mode fixed at construction is passed on; the event is not read.
		handler.modeChosen(mode);
	}
}
