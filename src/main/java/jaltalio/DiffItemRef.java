package jaltalio;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Refers to a diff item by the names of the items on its path from the root, so the same element
 * can be found again in the result of a new comparison of the same models.
 */
public class DiffItemRef {

	private static final Logger LOG = LoggerFactory.getLogger(DiffItemRef.class);

	private final List<String> names;

	private DiffItemRef(List<String> names) {
		this.names = names;
	}

	/**
	 * A reference to the item, or null for a null item.
	 */
	public static DiffItemRef of(DiffItem item) {
		if (item == null) {
			return null;
		}
		List<String> names = new ArrayList<>();
		// The root has no parent, so its name is left out. Inserting at 0 keeps the names in order
		// from the root down. The root itself gives an empty list, which resolves to the new root.
		for (DiffItem i = item; i.getParent() != null; i = i.getParent()) {
			names.add(0, i.getSourceName());
		}
		return new DiffItemRef(names);
	}

	/**
	 * The item with the same path in the current result of the session, or null when there is no
	 * such item.
	 *
	 * @param modelPath the path of the model the result compares, for the log
	 */
	public DiffItem resolve(String modelPath) {
		ReviewSource source = MergeSession.getInstance().getModel();
		ComparisonSide result = source == null ? null : source.getResult();
		DiffItem item = result == null ? null : result.getRoot();
		for (String name : names) {
			if (item == null) {
				break;
			}
			DiffItem next = null;
			DiffItem[] children = item.getChildren();
			if (children != null) {
				for (DiffItem child : children) {
					// Of several children with the same name, the first one wins.
					if (name.equals(child.getSourceName())) {
						next = child;
						break;
					}
				}
			}
			item = next;
		}
		if (item == null) {
			// Logged at debug level only; the caller gets null and decides what to do.
			LOG.debug("No item " + names + " in the new comparison of " + modelPath);
		}
		return item;
	}
}
