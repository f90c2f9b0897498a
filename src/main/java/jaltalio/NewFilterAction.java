package jaltalio;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * "New" action of two menus: in the filter editor it adds a filter, with the name, kind and mode
 * asked for, to the editor table; in the attribute popup menu it creates and stores an attribute
 * filter holding the selected attributes.
 */
class NewFilterAction extends FilterEditorAction {

	private final AttributePopupMenu menu;
	/**
	 * The attributes selected in the popup menu; null for the editor action.
	 */
	private final LinkedList attributes;

	NewFilterAction(FilterPanelController owner, String name) {
		super(owner, name);
		this.menu = null;
		this.attributes = null;
	}

	NewFilterAction(AttributePopupMenu menu, String name, LinkedList attributes) {
		super(null, name);
		this.menu = menu;
		this.attributes = attributes;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the popup-menu action has a menu; it never touches the editor table, and a
		// cancelled or non-attribute result adds nothing.
		if (menu != null) {
			Filter filter = FilterDialogs.createFilter(SwingUtilities.getWindowAncestor(menu.getInvoker()), FilterKind.Attribute);
			if (filter instanceof AttributeFilter) {
				menu.addAttributesToFilter((AttributeFilter) filter, attributes);
			}
			return;
		}

		FilterData data = askFilter(new CreateFilterDialog(window()), null);
		// Null when the dialog is cancelled; the table stays as it is.
		if (data == null) {
			return;
		}

		// A new attribute filter applies to every element type, as FilterDialogs makes it.
		Filter2 filter;
		if (data.kind == FilterKind.Attribute) {
			filter = new Filter2(data.name, data.kind, data.mode, true, true, null, Collections.singleton("*"), FilterAction.Include);
		} else {
			filter = new Filter2(data.name, data.kind, data.mode, true, true, null, null, null);
		}
		model().getFilters().add(filter);
		// Tells the table its rows changed, naming the new filter.
		rowsChanged(data.name);
	}
}
