package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The built-in element filters "Annotations" and "Commented Elements", which leave elements out
 * of the comparison tree.
 */
final class OtherDefaultFilters {

	private OtherDefaultFilters() {
	}

	/**
	 * Fresh filter objects with their built-in enabled flags.
	 */
	static List getDefaults() {
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove. Annotations
		// start enabled; Commented Elements start disabled.
		return Arrays.asList(
				new DefaultElementFilter("Annotations", true, element -> element instanceof Annotation),
				new DefaultElementFilter("Commented Elements", false, OtherDefaultFilters::isCommented));
	}

	/**
	 * The filters of the FilterStore that stand for these defaults, with the user's enabled flags.
	 */
	static List defaults() {
		// Each default is looked up by name. A name the store does not map to a FilterBase is left
		// out, so the list may be shorter.
		List list = new ArrayList();
		for (Object each : getDefaults()) {
			Filter filter = FilterStore.getInstance().getFilter(((Filter) each).getName());
			if (filter instanceof FilterBase) {
				list.add(filter);
			}
		}
		return list;
	}

	/**
	 * The first enabled filter of the list that catches the element, or null.
	 */
	static FilterBase forElement(ChangeSet element, List defaults) {
		// The list order decides which filter wins when several of them match.
		for (FilterBase filter : (List<FilterBase>) defaults) {
			if (filter.isEnabled() && filter.matches(element)) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * A block whose Commented parameter is set to anything but "off".
	 */
	private static boolean isCommented(ModelElement element) {
		if (element instanceof Block) {
			Attribute commented = ((Block) element).getAttribute("Commented");
			// Any value other than off, in any case, counts, for example "on". A block without the
			// attribute is not commented.
			return commented != null && !commented.getValue().asString().equalsIgnoreCase("off");
		}
		return false;
	}
}
