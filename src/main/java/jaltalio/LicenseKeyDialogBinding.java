package jaltalio;

import javax.swing.event.ChangeListener;

/**
 * Change source of the form of a LicenseKeyDialog: after the form has checked a change, shows its
 * message and enables OK once the input is complete and valid.
 */
class LicenseKeyDialogBinding extends ChangeSource {

	final LicenseKeyDialog dialog;
	private AbstractConfigPanel form;

	LicenseKeyDialogBinding(LicenseKeyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		super.addChangeListener(listener);
		// Remembers the form of the PanelChangeListener; if several register, the last one wins.
		if (listener instanceof PanelChangeListener) {
			form = ((PanelChangeListener) listener).owner;
		}
	}

	@Override
	public void fireChange() {
		// Listeners are told first, then the form's message and validity are read.
		super.fireChange();
		if (form != null) {
			dialog.buttonsHolder.setMessage(form.getMessage());
			// isInputValid is only asked when tryInitialize succeeds.
			dialog.buttons.setOkEnabled(form.tryInitialize() && form.isInputValid());
		}
	}
}
