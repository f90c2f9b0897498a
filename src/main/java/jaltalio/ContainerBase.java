package jaltalio;

import java.util.Collection;
import java.util.Iterator;

/**
 * A Stateflow object that holds charts: the machine.
 */
public abstract class ContainerBase extends GroupedElement implements SystemBlock {

	protected ContainerBase(ModelSource src) {
		super(src);
	}

	/** The charts held. */
	public abstract Collection getSubcharts();

	/** The first chart held, or null. */
	public ChartState getChartState() {
		Iterator i = getSubcharts().iterator();
		// The collection's order decides which chart is first. Each element must be a ChartState
		// or the cast fails.
		return i.hasNext() ? (ChartState) i.next() : null;
	}
}
