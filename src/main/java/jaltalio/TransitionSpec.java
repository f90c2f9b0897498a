package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A branch of a line: where the line continues to after a branch point. Branches can branch
 * again; only the innermost branches end at a block.
 */
public class TransitionSpec extends ArrayNodeFactory {
	private final List<TransitionSpec> branches = new ArrayList<>();
	private TransitionSpec outer;

	public TransitionSpec(ModelSource src) {
		super(src);
		for (ModelElement e : src.elements) {
			if (e instanceof TransitionSpec) {
				TransitionSpec branch = (TransitionSpec) e;
				branch.outer = this;
				branches.add(branch);
			} else {
				addChild(e);
			}
		}
	}

	@Override
	public String getTypeName() {
		return "Branch";
	}

	/** The innermost branches of this branch, or the branch itself when it does not branch again. */
	public List<TransitionSpec> getEnds() {
		List<TransitionSpec> ends = new ArrayList<>();
		if (branches.isEmpty()) {
			ends.add(this);
		}
		for (TransitionSpec branch : branches) {
			ends.addAll(branch.getEnds());
		}
		return ends;
	}

	/**
	 * The attributes of the line up to the end of this branch: those of the line, then those of
	 * each enclosing branch, each replacing the attributes of the same name before it.
	 */
	public AttributeTable mergeInto(AttributeTable line) {
		AttributeTable base = outer == null ? line : outer.mergeInto(line);
		AttributeTable merged = new AttributeTable();
		for (Attribute a : base) {
			if (getAttribute(a.getName()) == null) {
				merged.add(a);
			}
		}
		for (Attribute a : getProperties()) {
			Attribute outerPoints = "Points".equals(a.getName()) ? base.getAttribute("Points") : null;
			merged.add(outerPoints == null ? a : joinPoints(outerPoints, a));
		}
		return merged;
	}

	/** The route of the line up to the branch point followed by the route of the branch. */
	private static Attribute joinPoints(Attribute outer, Attribute inner) {
		if (!(outer.getValue() instanceof ArrayValue) || !(inner.getValue() instanceof ArrayValue)) {
			return inner;
		}
		Number[] a = ((ArrayValue) outer.getValue()).elements;
		Number[] b = ((ArrayValue) inner.getValue()).elements;
		Number[] joined = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return new Property("Points", new IntersectionPoint(joined), PropertyFlags.DEFAULT);
	}
}
