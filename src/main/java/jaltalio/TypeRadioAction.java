package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Radio button action choosing the kind of a new filter.
 */
class TypeRadioAction extends AbstractAction {

	final FilterChangeHandler handler;
	private final FilterKind kind;

	TypeRadioAction(FilterChangeHandler handler, FilterKind kind) {
		super(CreateFilterDialog.typeLabel(kind));
		this.handler = handler;
		this.kind = kind;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		handler.kindChosen(kind);
	}
}
