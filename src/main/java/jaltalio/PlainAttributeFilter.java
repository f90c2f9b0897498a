package jaltalio;

import java.util.Collection;

/**
 * Attribute filter that applies to elements of every type.
 */
class PlainAttributeFilter extends AbstractFilter {

	PlainAttributeFilter(String name, FilterMode mode, boolean enabled, Collection elementNames) {
		// The names go to AbstractFilter as given, under this class's CATEGORY.
		super(name, mode, CATEGORY, enabled, null, elementNames);
	}
}
