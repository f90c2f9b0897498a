package jaltalio;

import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import javax.swing.AbstractAction;

/**
 * Popup menu action of two menus: in the attribute popup menu it adds the selected attributes to
 * an existing attribute filter; in the tree popup menu it sets the selected element types on an
 * existing element filter.
 */
class EnabledFilterAction extends AbstractAction {

	/**
	 * Only one group of fields is set: menu, filter and attributes come from the attribute menu
	 * constructor.
	 */
	final AttributePopupMenu menu;
	private final AttributeFilter filter;
	private final LinkedList attributes;

	/**
	 * These three are set only by the tree menu constructor and stay null otherwise.
	 */
	private final TreePopupListener popup;
	private final TypedElementFilter elementFilter;
	private final LinkedHashSet<String> elementTypes;

	EnabledFilterAction(AttributePopupMenu menu, String name, AttributePanel panel, AttributeFilter filter, LinkedList attributes) {
		super(name);
		this.menu = menu;
		this.filter = filter;
		this.attributes = attributes;
		this.popup = null;
		this.elementFilter = null;
		this.elementTypes = null;
	}

	EnabledFilterAction(TreePopupListener popup, String name, TypedElementFilter filter, LinkedHashSet<String> elementTypes) {
		super(name);
		this.menu = null;
		this.filter = null;
		this.attributes = null;
		this.popup = popup;
		this.elementFilter = filter;
		this.elementTypes = elementTypes;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A non-null popup marks the tree menu action; otherwise the other constructor set menu.
		if (popup != null) {
			popup.addElementsToFilter(elementFilter, elementTypes);
			return;
		}
		menu.addAttributesToFilter(filter, attributes);
	}
}
