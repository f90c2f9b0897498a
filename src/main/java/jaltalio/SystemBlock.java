package jaltalio;

import java.util.List;

/**
 * The Stateflow machine: the parent of the objects that belong to the machine rather than to a
 * chart.
 */
public interface SystemBlock {

	/** The attributes of the element. */
	List getProperties();
}
