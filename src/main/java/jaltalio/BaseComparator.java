package jaltalio;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Base of the comparators that rate elements by their attributes. Attribute values are compared
 * by their text.
 */
public abstract class BaseComparator {

	/**
	 * Rates the properties of two elements, from 0 to 1.
	 */
	public abstract float compareProperties(ModelElement e1, ModelElement e2);

	/**
	 * The mean rating of the attributes of the two elements, over the names either element has
	 * and that are not ignored. Elements without such attributes rate 1.
	 */
	protected float compareFields(ModelElement e1, ModelElement e2, Set ignored) {
		// The set drops names the two elements share and keeps their first order.
		Set<Object> names = new LinkedHashSet<Object>();
		names.addAll(e1.getAttributeNames());
		names.addAll(e2.getAttributeNames());
		float sum = 0f;
		int count = 0;
		for (Object name : names) {
			String key = name.toString();
			// The ignored names are matched against each attribute name's toString text.
			if (ignored.contains(key)) {
				continue;
			}
			// A name only one element has rates 0, since one attribute is missing.
			sum += compareAttributes(e1.getAttribute(key), e2.getAttribute(key));
			count++;
		}
		// Example: e1 has A and B, e2 has B and C, C is ignored. A rates 0 and B rates 1 if equal,
		// so the result is 0.5.
		return count == 0 ? 1f : sum / count;
	}

	/**
	 * Rates two attributes: 1 when both are missing or their values are equal, else 0.
	 */
	public float compareAttributes(Attribute a1, Attribute a2) {
		return matchAttributes(a1, a2) ? 1f : 0f;
	}

	/**
	 * Tells whether both attributes are missing, or both are present with equal values.
	 */
	protected boolean matchAttributes(Attribute a1, Attribute a2) {
		if (a1 == null || a2 == null) {
			// Both missing counts as a match; only one missing does not.
			return a1 == a2;
		}
		// Two values without text are equal to each other.
		return Objects.equals(textOf(a1.getValue()), textOf(a2.getValue()));
	}

	/**
	 * Tells whether the value is the given name, such as a block type.
	 */
	protected boolean hasAnnotation(AnnotationInfo value, String name) {
		return value != null && name.equals(value.getText());
	}

	private static String textOf(AnnotationInfo value) {
		return value == null ? null : value.getText();
	}
}
