package jaltalio;

import java.util.Collection;

/**
 * A filter whose list of names (attribute names or element types) is typed in by the user and
 * saved to its filter file.
 */
public interface TypedFilter {

	String getName();

	FilterKind getKind();

	FilterMode getMode();

	boolean isEnabled();

	Collection getElements();

	void setElements(Collection elements);
}
