package jaltalio;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * The outermost builder of an .slx package. It collects the sections of all parts; when the
 * package has been read, each part takes the place of the section that refers to it by the "Ref"
 * attribute, and the document is built from the parts no section refers to.
 */
public class ReadContext extends ModelBuilder {
	private final SlxModelReader reader;

	public ReadContext(SlxModelReader reader) {
		super(reader);
		this.reader = reader;
	}

	@Override
	protected ModelSource createSource(String[] path) {
		// The package section spans every collected child, from index 0 to their count.
		return new SlxNode("Package", path, (List) values, children, 0, 0, children.size());
	}

	@Override
	protected List<ModelSource> getTopSections() {
		// Keyed by identity, so two distinct sections with equal content count separately.
		Map<ModelSource, Boolean> referenced = new IdentityHashMap<>();
		for (ModelSource top : children) {
			resolveRefs(top, referenced);
		}
		List<ModelSource> tops = new ArrayList<>();
		for (ModelSource top : children) {
			// A part put in place of a reference is dropped from the top level, so it appears once
			// in the document.
			if (!referenced.containsKey(top)) {
				tops.add(top);
			}
		}
		return tops;
	}

	/** Replaces the child sections that refer to a part by the section of that part. */
	private void resolveRefs(ModelSource source, Map<ModelSource, Boolean> referenced) {
		for (ListIterator<ModelSource> i = source.getChildren().listIterator(); i.hasNext();) {
			ModelSource child = i.next();
			String ref = child.getText("Ref");
			NodeBuilder part = ref == null ? null : reader.partHandlers.get(ref);
			ModelSource target = part == null ? null : part.getSource();
			// A part replaces at most one reference, and a section never replaces itself; a later
			// reference to an already used part stays as it is.
			if (target != null && target != child && !referenced.containsKey(target)) {
				referenced.put(target, Boolean.TRUE);
				i.set(target);
				child = target;
			}
			// Descends into the part that took the child's place, so references inside it are
			// resolved too.
			resolveRefs(child, referenced);
		}
	}
}
