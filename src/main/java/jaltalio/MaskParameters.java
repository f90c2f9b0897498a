package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An element that holds the parameters of a mask.
 */
public class MaskParameters extends ArrayNodeFactory {
	private final List<MaskParameter> parameters = new ArrayList<>();

	public MaskParameters(ModelSource src) {
		super(src);
		// Parameters bypass addChild and get their parent set directly, so only the others count
		// as extra children.
		for (ModelElement e : src.elements) {
			if (e instanceof MaskParameter) {
				parameters.add((MaskParameter) e);
				e.setParent(this);
			} else {
				addChild(e);
			}
		}
	}

	public List<MaskParameter> getParameters() {
		return Collections.unmodifiableList(parameters);
	}

	@Override
	public Collection<ModelElement> getChildren() {
		// A fresh list: parameters first, then the other children, each in source order.
		List<ModelElement> children = new ArrayList<>(parameters);
		children.addAll(getExtraChildren());
		return children;
	}
}
