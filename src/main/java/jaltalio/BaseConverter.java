package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts parts of a loaded model, element by element.
 */
public abstract class BaseConverter {

	/** Converts one element. */
	protected abstract void processElement(ModelElement element);

	/** Converts every element below the root of the document. */
	public void convert(ModelDocument document) {
		// Elements are gathered before any is processed, so changes processElement makes to the
		// tree do not change which elements are visited.
		List<ModelElement> elements = new ArrayList<>();
		collect(document.getRoot(), elements);
		for (ModelElement e : elements) {
			processElement(e);
		}
	}

	private static void collect(ModelElement e, List<ModelElement> into) {
		// The root is included, and parents come before their children.
		into.add(e);
		for (Object child : e.getChildren()) {
			collect((ModelElement) child, into);
		}
	}
}
