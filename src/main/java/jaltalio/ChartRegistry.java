package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Stateflow content of a model: its machine with the charts and their objects. In .slx
 * packages the objects are nested in the objects that hold them; in .mdl files they are listed one
 * after the other and name the object that holds them by id, in "treeNode" (charts and states) or
 * "linkNode" (the other objects). Both give the same tree. Each chart is found by the block path
 * its instance names.
 */
public class ChartRegistry extends ModelNode {
	private static final Logger logger = LoggerFactory.getLogger(ChartRegistry.class);

	/** The machine, or null. */
	public final ModelElement rootElement;
	private final Map<String, GroupedElement> byId = new LinkedHashMap<>();
	private final List<ChartState> charts = new ArrayList<>();

	public ChartRegistry(ModelSource src) {
		super(src);
		// Copied because the top-level elements are walked twice more: once to place them and once
		// to link instances.
		List<ModelElement> loose = new ArrayList<>(src.elements);
		for (ModelElement e : src.elements) {
			if (e instanceof GroupedElement) {
				collect((GroupedElement) e);
			}
		}
		for (GroupedElement e : byId.values()) {
			// Only the first machine in collection order is taken. Any later machine is placed
			// like a loose element but never becomes the root.
			if (e instanceof MachineState && element == null) {
				element = (MachineState) e;
			} else if (e instanceof ChartState) {
				charts.add((ChartState) e);
			}
		}
		rootElement = element;
		// Placing comes before initialize, so every object already sits in its holder when the
		// tree is initialized.
		for (ModelElement e : loose) {
			place(e);
		}
		if (element != null) {
			element.setParentSilently(this);
			element.initialize(this, byId);
		} else {
			// Without a machine, each chart is initialized as its own chart, with no context.
			for (ChartState chart : charts) {
				chart.initialize(this, chart, null, byId);
			}
		}
		// Instances are linked last, after every chart is initialized.
		for (ModelElement e : loose) {
			if (e instanceof MachineRef) {
				linkInstance((MachineRef) e);
			}
		}
	}

	private void collect(GroupedElement e) {
		// A later object with the same key replaces the earlier one in byId.
		byId.put(e.getKey(), e);
		for (ModelElement child : e.getAllElements()) {
			if (child instanceof GroupedElement) {
				collect((GroupedElement) child);
			}
		}
	}

	/** Puts an object read outside of any other into the object that holds it. */
	private void place(ModelElement e) {
		if (e == element || e instanceof MachineRef) {
			return;
		}
		Attribute node = e.getAttribute(e instanceof ChartLink ? "treeNode" : "linkNode");
		GroupedElement holder = null;
		if (node != null && node.getValue() instanceof ArrayValue) {
			Number[] n = ((ArrayValue) node.getValue()).elements;
			// The first number names the holder. Ids are keyed by their integer text, e.g. 12.0
			// becomes "12".
			holder = n.length > 0 ? byId.get(Long.toString(n[0].longValue())) : null;
		}
		// A chart without a holder belongs to the machine, if there is one.
		if (holder == null && e instanceof ChartState) {
			holder = element;
		}
		// A holder that cannot hold objects counts as no holder, so the element stays at the top
		// level.
		if (holder instanceof ChartLink || holder instanceof MachineState) {
			holder.add(e);
		} else {
			if (e instanceof GroupedElement) {
				logger.warn("Stateflow object {} ({}) has no holder", e.getKey(), e.getSection());
			}
			addChild(e);
		}
	}

	/** Gives the chart of an instance the block path of the instance. */
	private void linkInstance(MachineRef instance) {
		Attribute chartId = instance.attribute("chart");
		GroupedElement chart = chartId == null ? null : byId.get(chartId.getValue().getText());
		if (chart instanceof ChartState) {
			((ChartState) chart).setMachineRef(instance);
			instance.setParentSilently(chart);
		} else {
			logger.warn("Stateflow instance {} refers to no chart", instance.getKey());
		}
	}

	public MachineState getMachine() {
		return element;
	}

	/** The charts that an instance places in a block. */
	public Collection getCharts() {
		List<ChartState> linked = new ArrayList<>();
		for (ChartState chart : charts) {
			if (chart.getMachineRef() != null) {
				linked.add(chart);
			}
		}
		return linked;
	}

	/**
	 * Orders the charts by the path of their block. Instances name blocks by path in both file
	 * formats, so the SID-based linking of .slx packages uses the same order.
	 */
	public void indexBySid() {
		indexByName();
	}

	public void indexByName() {
		// Charts without an instance sort first, under the empty key.
		charts.sort(Comparator.comparing(c -> c.getMachineRef() == null ? "" : c.getMachineId()));
	}

	@Override
	public Collection<ModelElement> getChildren() {
		List<ModelElement> children = new ArrayList<>();
		if (element != null) {
			children.add(element);
		} else {
			children.addAll(charts);
		}
		children.addAll(getExtraChildren());
		return children;
	}
}
