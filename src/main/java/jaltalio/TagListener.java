package jaltalio;

import java.util.Collection;

/**
 * Notified when the audit tag registry changes.
 */
public interface TagListener {

	/**
	 * @param added the tags that were added
	 * @param tags all registered tags, in registry order
	 */
	void onSelectionChanged(Collection added, Collection tags);
}
