/*
 * Stores model elements keyed by their generated reference and returns them as a read-only map
 * view.
 */
package jaltalio;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ElementRegistry {
	private final Map elements = new HashMap();	
	
	public boolean addElement (ModelElement elem) {
		if (elem == null)
			return false;
		
		// An element with an equal reference replaces the earlier one.
		elements.put(ElementReferenceFactory.createReference(elem), elem);
		return true;
	}
	
	
	public Map getElements () {
		return Collections.unmodifiableMap(elements);
	}
}
