package jaltalio;

import java.util.List;

/**
 * Applies the filters to a comparison result: hides the change sets (and nested child changes)
 * that an enabled element filter catches and the attribute changes that an ignore pattern or an
 * enabled attribute filter catches, then has each change set classified again without them.
 */
public class ModelDiffVisitor implements ChangeVisitor {
	private final List ignorePatterns;
	private final List attributeFilters;
	private final List elementFilters;
	private final boolean full;
	private final ProgressMonitor monitor;

	/**
	 * @param ignorePatterns attribute filters applied whatever the filter settings
	 * @param attributeFilters the enabled attribute filters
	 * @param elementFilters the enabled element filters
	 * @param full true when an existing result is classified again: hidden flags are then set anew,
	 *           so filters that no longer catch a change show it again; otherwise flags are only
	 *           raised
	 * @param monitor advanced by one for each item
	 */
	public ModelDiffVisitor(List ignorePatterns, List attributeFilters, List elementFilters, boolean full,
			ProgressMonitor monitor) {
		this.ignorePatterns = ignorePatterns;
		this.attributeFilters = attributeFilters;
		this.elementFilters = elementFilters;
		this.full = full;
		this.monitor = monitor;
	}

	@Override
	public boolean visitNode(DiffItem item) {
		// Cancellation is checked before the item is touched, so a cancelled run leaves this item
		// unchanged.
		monitor.checkCanceled();
		applyFilters(item.getChangeSet());
		monitor.worked(1);
		// It always returns true, so every item of the tree is visited.
		return true;
	}

	private void applyFilters(ChangeSet cs) {
		// The change set's own flag is set before those of its attribute and child changes.
		cs.setHidden(hidden(cs.isHidden(), isExcluded(cs)));
		ModelElement element = cs.getElement();
		for (AttributeChange change : cs.getAttributeChanges()) {
			String key = change.getFilterName();
			change.setHidden(hidden(change.isHidden(),
					matches(ignorePatterns, key, element) || matches(attributeFilters, key, element)));
		}
		for (ChildChange child : cs.getChildChanges()) {
			// Child changes are filtered recursively before this set is reclassified, so the
			// classification sees their final flags.
			applyFilters(child);
		}
		cs.reclassify();
	}

	private boolean hidden(boolean current, boolean caught) {
		// With full, a change that is hidden but no longer caught gives false and shows again;
		// otherwise a hidden change stays hidden.
		return full ? caught : current || caught;
	}

	private boolean isExcluded(ChangeSet cs) {
		for (Object each : elementFilters) {
			FilterBase filter = (FilterBase) each;
			// Only filters set to exclude hide a change set; other enabled element filters are
			// skipped.
			if (filter.isExcluded() && filter.matches(cs)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(List filters, String key, ModelElement element) {
		for (Object each : filters) {
			// Every entry must be an AbstractFilter; any other type throws ClassCastException.
			if (((AbstractFilter) each).matches(key, element)) {
				return true;
			}
		}
		return false;
	}
}
