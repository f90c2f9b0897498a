package jaltalio;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the attribute filters: a list of attribute keys, and the element types (apply types)
 * the list applies to.
 */
public abstract class AbstractFilter extends Filter {

	/**
	 * The kind of the filters built on this base.
	 */
	protected static final FilterKind CATEGORY = FilterKind.Attribute;

	protected Set<String> attributes;
	protected Set<String> applyTypes;

	/**
	 * Exclude (the default) applies the filter to every element type except the apply types;
	 * Include to the apply types only.
	 */
	protected FilterAction applyMode = FilterAction.Exclude;

	protected AbstractFilter(String name, FilterMode mode, FilterKind kind, boolean enabled,
			Set applyTypes, Collection attributes) {
		super(name, mode, kind, enabled);
		// Both sets are copied, so later changes to the caller's sets do not reach the filter;
		// null gives an empty set.
		this.applyTypes = (applyTypes == null) ? new LinkedHashSet<String>() : new LinkedHashSet<String>(applyTypes);
		this.attributes = (attributes == null) ? new LinkedHashSet<String>() : new LinkedHashSet<String>(attributes);
	}

	/**
	 * Whether the filter applies to the element's type.
	 */
	public boolean appliesTo(ModelElement element) {
		boolean listed = NameMatcher.matchesAny(applyTypes, NameMatcher.typeName(element));
		// In Exclude mode a listed type gives false and an unlisted one true; Include inverts
		// both.
		return (applyMode == FilterAction.Include) == listed;
	}

	/**
	 * Whether the filter catches the attribute of the element: in Exclude mode the attributes it
	 * lists, in Include mode all others, and only on elements it applies to.
	 */
	public boolean accepts(String attrKey, ModelElement element) {
		boolean listed = attributes.contains(attrKey);
		// mode is the filter's own mode, separate from applyMode. It decides whether the listed
		// attributes are the caught ones.
		return appliesTo(element) && ((mode == FilterMode.Exclude) == listed);
	}

	/**
	 * Whether the filter, while enabled, catches the attribute.
	 */
	public boolean matches(String attrKey, ModelElement element) {
		return enabled && accepts(attrKey, element);
	}

	/**
	 * The element itself if it is a block, otherwise its nearest block ancestor, or null.
	 */
	protected ModelElement blockOf(ModelElement element) {
		ModelElement current = element;
		while (current != null && !(current instanceof Block)) {
			current = current.getParent();
		}
		return current;
	}

	public Collection getElements() {
		// Returns the live set, so a caller's changes alter the filter.
		return attributes;
	}

	public void setElements(Collection elements) {
		// Copied, as in the constructor; a null collection throws here.
		this.attributes = new LinkedHashSet<String>(elements);
	}

	public void addAttribute(String attrKey) {
		attributes.add(attrKey);
	}

	public Set getApplyTypes() {
		return applyTypes;
	}

	public void setApplyTypes(Set applyTypes) {
		this.applyTypes = new LinkedHashSet<String>(applyTypes);
	}

	public FilterAction getApplyMode() {
		return applyMode;
	}

	public void setApplyMode(FilterAction applyMode) {
		this.applyMode = applyMode;
	}
}
