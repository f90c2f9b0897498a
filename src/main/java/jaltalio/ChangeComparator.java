package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders changed items by the audit tags they carry, so that items with the same tags come next
 * to each other. Untagged items come first; items with the same tags keep their order in a
 * stable sort.
 */
class ChangeComparator implements Comparator<DiffItem> {

	@Override
	public int compare(DiffItem first, DiffItem second) {
		return tagKey(first).compareTo(tagKey(second));
	}

	/**
	 * The sorted tag names of the item's audit, one per line; empty when it has none.
	 */
	private static String tagKey(DiffItem item) {
		AuditEntry audit = AuditManager.getInstance().getAudit(item);
		if (audit == null) {
			// The empty key sorts before any other, so untagged items come first.
			return "";
		}
		List<Tag> tags = new ArrayList<>(audit.getTags());
		Collections.sort(tags);
		StringBuilder key = new StringBuilder();
		for (Tag tag : tags) {
			// The newline after each name keeps tag sets apart, so "a" and "bc" do not give the
			// same key as "ab" and "c".
			key.append(tag.getName()).append('\n');
		}
		return key.toString();
	}
}
