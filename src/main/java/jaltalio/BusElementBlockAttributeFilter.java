/*
 * Configures an exclude-mode attribute filter over the PortNumber and PortBlockIndex attributes of
 * Inport and Outport blocks, and narrows accepts so the element's block must also have an external
 * port.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;

/** Excludes port attributes of Inport and Outport blocks that have an external port. */
public class BusElementBlockAttributeFilter extends AbstractFilter {
	
	public BusElementBlockAttributeFilter() {
		super("Attributes in Bus Element Block", FilterMode.Exclude, CATEGORY
				, true, new HashSet(Arrays.asList(
						"Block.Inport",
						"Block.Outport")), Arrays.asList(
								"List.PortNumber",
								"List.PortBlockIndex"));
		
		// Overrides the apply mode that the superclass constructor set.
		this.applyMode = FilterAction.Include;
	}
	
	@Override
	public boolean accepts(String attrKey, ModelElement element) {
		
		if (super.accepts(attrKey, element)) {
			return ModelUtils.hasExternalPort((Block) blockOf(element));
		}
		
		return false;
	}
}
