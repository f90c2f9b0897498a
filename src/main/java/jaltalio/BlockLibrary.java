package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The graphical interface of a model: its ports and the library blocks and models it refers to.
 */
public class BlockLibrary extends AnonymousElement {

	public BlockLibrary(ModelSource src) {
		super(src);
	}

	public List<GraphicalInterfaceNode> getInterfaces() {
		// A new list on each call, in child order. Children of other kinds are skipped.
		List<GraphicalInterfaceNode> interfaces = new ArrayList<>();
		for (ModelElement e : getExtraChildren()) {
			if (e instanceof GraphicalInterfaceNode) {
				interfaces.add((GraphicalInterfaceNode) e);
			}
		}
		return interfaces;
	}
}
