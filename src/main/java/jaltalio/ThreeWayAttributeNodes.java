package jaltalio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the child changes of a compared node: its nested child elements (the composed elements,
 * such as the sections of a block's parameters) are aligned across the sides by type and name, or
 * by their position among the children of their type when they have no name.
 */
public class ThreeWayAttributeNodes {
	private final ThreeWayDiff node;

	public ThreeWayAttributeNodes(ModelDiffTask task, ThreeWayDiff node) {
		this.node = node;
	}

	public List<ChildChange> collect(ProgressMonitor monitor) {
		monitor.checkCanceled();
		// The left side is the target and the right side the contributor.
		Map<String, ModelElement> targets = keyed(node.getLeft());
		Map<String, ModelElement> bases = keyed(node.getBase());
		Map<String, ModelElement> contribs = keyed(node.getRight());
		// Used as an ordered set: keys come in base, target, contributor order, and a key found on
		// several sides appears once.
		Map<String, Boolean> keys = new LinkedHashMap<String, Boolean>();
		for (String key : bases.keySet()) {
			keys.put(key, Boolean.TRUE);
		}
		for (String key : targets.keySet()) {
			keys.put(key, Boolean.TRUE);
		}
		for (String key : contribs.keySet()) {
			keys.put(key, Boolean.TRUE);
		}
		List<ChildChange> result = new ArrayList<ChildChange>();
		for (String key : keys.keySet()) {
			// A side without the key gets null, so an added or removed child shows as a missing
			// side.
			result.add(new ChildChange(targets.get(key), bases.get(key), contribs.get(key)));
		}
		return result;
	}

	/**
	 * The composed elements of the element by key: type and name (for a port, its number), or type
	 * and position.
	 */
	private static Map<String, ModelElement> keyed(ModelElement element) {
		Map<String, ModelElement> keyed = new LinkedHashMap<String, ModelElement>();
		if (element == null) {
			return keyed;
		}
		Map<String, Integer> positions = new LinkedHashMap<String, Integer>();
		for (Object o : element.getComposedElements()) {
			ModelElement child = (ModelElement) o;
			String type = child.getTypeName();
			// Ports are keyed by their port number, other children by their name.
			String name = child instanceof Annotation3 ? ((Annotation3) child).getPortNumber() : AbstractDiffer.nameOf(child);
			// Every child of the type counts, named or not, from 1: after two named children of
			// type P, an unnamed one gets "P/#3".
			int position = positions.merge(type, 1, Integer::sum);
			// Two children with the same type and name share a key, and the later one replaces the
			// earlier one.
			keyed.put(type + "/" + (name != null ? "name:" + name : "#" + position), child);
		}
		return keyed;
	}
}
