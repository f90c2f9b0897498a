package jaltalio;

import java.util.Collection;
import java.util.Set;

/**
 * Attribute filter whose attribute names and element types the user edits and that is saved to
 * its filter file.
 */
public class AttributeFilter extends AbstractFilter implements TypedFilter {

	public AttributeFilter(String name, FilterMode mode, boolean enabled, Set applyTypes,
			FilterAction applyMode, Collection elementNames) {
		super(name, mode, CATEGORY, enabled, applyTypes, elementNames);
		// Set after super returns, so the super constructor cannot see applyMode.
		this.applyMode = applyMode;
	}
}
