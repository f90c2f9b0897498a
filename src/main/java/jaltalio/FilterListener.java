package jaltalio;

import java.util.List;

/**
 * Told the names of the filters that were added, changed or removed in the FilterStore.
 */
public interface FilterListener {

	/**
	 * Only names are passed, and a name can belong to a filter that was just removed from the
	 * store.
	 */
	void onFilterNamesChanged(List names);
}
