package jaltalio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Collects the attributes of up to three compared elements, each side sorted by key. Every
 * attribute name any of the elements has is looked up on each element; with
 * {@link OverridePolicyMode#WHENONEOVERRIDES} an element that leaves out an attribute the others
 * set contributes its default value, so an override is compared against the default.
 */
public class AttributeCollector {
	private final Attribute[] targetAttributes;
	private final Attribute[] baseAttributes;
	private final Attribute[] contribAttributes;

	public AttributeCollector(ModelDiffTask task, ModelElement target, ModelElement base, ModelElement contrib, OverridePolicyMode overrides) {
		// The union of names from all given elements.
		Set<AttributeName> names = task.collectNames(target, base, contrib);
		boolean withDefaults = overrides == OverridePolicyMode.WHENONEOVERRIDES;
		targetAttributes = collect(target, names, withDefaults);
		baseAttributes = collect(base, names, withDefaults);
		contribAttributes = collect(contrib, names, withDefaults);
	}

	private static Attribute[] collect(ModelElement element, Set<AttributeName> names, boolean withDefaults) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		// A missing element yields an empty array.
		if (element != null) {
			for (AttributeName name : names) {
				// findAttribute may supply the default for an absent name; getAttribute gives only
				// what the element sets.
				Attribute attribute = withDefaults ? element.findAttribute(name.toString()) : element.getAttribute(name.toString());
				if (attribute != null) {
					attributes.add(attribute);
				}
			}
		}
		// Sorted by key, not file order; the arrays may differ in length when a side lacks a name.
		attributes.sort(Comparator.comparing(Attribute::getKey));
		return attributes.toArray(new Attribute[attributes.size()]);
	}

	/**
	 * The array itself, not a copy.
	 */
	public Attribute[] getTargetAttributes() {
		return targetAttributes;
	}

	public Attribute[] getBaseAttributes() {
		return baseAttributes;
	}

	public Attribute[] getContribAttributes() {
		return contribAttributes;
	}
}
