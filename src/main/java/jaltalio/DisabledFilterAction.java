package jaltalio;

import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Popup menu action adding the selected attributes, or setting the selected element types, on a
 * disabled filter.
 */
class DisabledFilterAction extends EnabledFilterAction {

	/**
	 * Everything is passed on unchanged; this class adds no behaviour of its own.
	 */
	DisabledFilterAction(AttributePopupMenu menu, String name, AttributePanel panel, AttributeFilter filter, LinkedList attributes) {
		super(menu, name, panel, filter, attributes);
	}

	DisabledFilterAction(TreePopupListener popup, String name, TypedElementFilter filter, LinkedHashSet<String> elementTypes) {
		super(popup, name, filter, elementTypes);
	}
}
