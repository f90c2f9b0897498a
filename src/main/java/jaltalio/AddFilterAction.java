package jaltalio;

import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;

import javax.swing.AbstractAction;

/**
 * "New..." of the tree popup menu: asks for a new element filter, stores it and sets the selected
 * element types on it. Nothing happens when the dialog is cancelled.
 */
class AddFilterAction extends AbstractAction {

	private final TreePopupListener popup;
	private final LinkedHashSet<String> elementTypes;

	AddFilterAction(TreePopupListener popup, String name, LinkedHashSet<String> elementTypes) {
		super(name);
		this.popup = popup;
		this.elementTypes = elementTypes;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Filter filter = FilterDialogs.createFilter(popup.owner, FilterKind.Element);
		// instanceof is false for null, so a cancelled dialog or a filter of another class leaves
		// the element types unset.
		if (filter instanceof TypedElementFilter) {
			popup.addElementsToFilter((TypedElementFilter) filter, elementTypes);
		}
	}
}
