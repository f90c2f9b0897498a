package jaltalio;

import java.util.List;

/**
 * An element that holds objects of its own, such as the Stateflow content of a model, which is
 * the parent of the objects that belong to the machine rather than to a chart.
 */
public interface SystemBlock {

	/** The attributes of the element. */
	List getProperties();
}
