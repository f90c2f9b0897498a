package jaltalio;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Element filter over a set of element type patterns.
 */
class PlainElementFilter extends FilterBase {

	protected Set<String> elements;

	PlainElementFilter(String name, FilterMode mode, boolean enabled, Collection elementNames) {
		super(name, mode, DEFAULT_OPTIONS, enabled);
		// Copying keeps the given order and drops duplicate names; a null collection gives an
		// empty set, not null.
		this.elements = (elementNames == null) ? new LinkedHashSet<String>() : new LinkedHashSet<String>(elementNames);
	}

	/**
	 * Returns the live set, so changes to it change what matches() finds.
	 */
	public Collection getElements() {
		return elements;
	}

	@Override
	public boolean matches(ChangeSet cs) {
		boolean listed = NameMatcher.matchesAny(elements, NameMatcher.typeName(cs.getElement()));
		// In Exclude mode the filter matches the listed types; in any other mode it matches the
		// unlisted ones. With an empty set, Exclude matches nothing and the other modes match
		// everything.
		return (mode == FilterMode.Exclude) == listed;
	}
}
