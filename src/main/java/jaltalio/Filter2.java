package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Editable copy of a filter's data, as the filter editors and reports use it; FilterStore makes
 * and updates the filters from it.
 */
public class Filter2 {

	private final String name;
	private final FilterKind kind;
	private final FilterMode mode;
	private boolean enabled;
	private final boolean typed;
	private boolean builtIn;
	private List<String> elementNames;
	private Set<String> applyTypes;
	private FilterAction applyMode;

	/**
	 * Null collections stand for empty ones.
	 */
	public Filter2(String name, FilterKind kind, FilterMode mode, boolean enabled, boolean typed,
			Collection elementNames, Set applyTypes, FilterAction applyMode) {
		this.name = name;
		this.kind = kind;
		this.mode = mode;
		this.enabled = enabled;
		this.typed = typed;
		// The collections are copied, so edits here leave the filter's own lists unchanged. Null
		// becomes an empty list.
		this.elementNames = (elementNames == null) ? new ArrayList<String>() : new ArrayList<String>(elementNames);
		// The set keeps the given order and drops duplicate types.
		this.applyTypes = (applyTypes == null) ? new LinkedHashSet<String>() : new LinkedHashSet<String>(applyTypes);
		this.applyMode = applyMode;
	}

	/**
	 * A copy of the filter's data; later edits of the copy leave the filter unchanged.
	 */
	public static Filter2 of(Filter filter) {
		Collection elements = null;
		Set types = null;
		FilterAction action = null;
		// Only AbstractFilter has types and an apply mode, and PlainElementFilter has only
		// elements. Other filters get empty collections and a null apply mode.
		if (filter instanceof AbstractFilter) {
			elements = ((AbstractFilter) filter).getElements();
			types = ((AbstractFilter) filter).getApplyTypes();
			action = ((AbstractFilter) filter).getApplyMode();
		} else if (filter instanceof PlainElementFilter) {
			elements = ((PlainElementFilter) filter).getElements();
		}
		Filter2 data = new Filter2(filter.getName(), filter.getKind(), filter.getMode(), filter.isEnabled(),
				filter instanceof TypedFilter, elements, types, action);
		// Only of() sets builtIn, so data made with the constructor is never built-in.
		data.builtIn = filter instanceof DefaultFilter;
		return data;
	}

	/**
	 * Same as {@link #of(Filter)}.
	 */
	public static Filter2 from(Filter filter) {
		return of(filter);
	}

	public String getName() {
		return name;
	}

	public FilterKind getKind() {
		return kind;
	}

	public FilterMode getMode() {
		return mode;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isTyped() {
		return typed;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

	/**
	 * Built-in filters cannot be edited, deleted or exported.
	 */
	public boolean isLocked() {
		return builtIn;
	}

	/**
	 * Only the names of typed, non built-in filters can be edited.
	 */
	public boolean isEditable() {
		return typed && !builtIn;
	}

	/**
	 * Built-in filters carry a description of what they hide.
	 */
	public boolean hasDescription() {
		// For filters that are not built-in this is false without looking up a tooltip.
		return builtIn && FilterLabels.INSTANCE.getTooltip(this) != null;
	}

	public List getElementNames() {
		// Returns the internal list, so changes made through it change this data.
		return elementNames;
	}

	public void setElementNames(Collection elementNames) {
		// Unlike the constructor, this does not accept null: an ArrayList made from null throws
		// NullPointerException.
		this.elementNames = new ArrayList<String>(elementNames);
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
