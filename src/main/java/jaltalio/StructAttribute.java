package jaltalio;

import java.util.List;

/**
 * A value made of named values, such as a MATLAB structure.
 */
public abstract class StructAttribute extends AnnotationInfo {

	/** The named values, in order. */
	public abstract List<Attribute> getAttributes();
}
