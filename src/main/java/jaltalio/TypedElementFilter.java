package jaltalio;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Element filter whose element types the user edits and that is saved to its filter file.
 */
public class TypedElementFilter extends PlainElementFilter implements TypedFilter {

	public TypedElementFilter(String name, FilterMode mode, boolean enabled, Collection elementNames) {
		super(name, mode, enabled, elementNames);
	}

	@Override
	public void setElements(Collection elements) {
		this.elements = new LinkedHashSet<String>(elements);
	}

	/**
	 * Replaces the element types.
	 */
	public void setElementTypes(Collection elementTypes) {
		setElements(elementTypes);
	}
}
