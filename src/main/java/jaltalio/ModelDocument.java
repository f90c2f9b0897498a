package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded model: the Simulink element tree under its root, the Stateflow content and what is known
 * about the file it was loaded from.
 */
public class ModelDocument {
	private final Charset charset;
	/** The root element of the model. */
	public DiffRoot root;
	private ChartRegistry registry;
	private NameMap userData;
	private ModelLoadInfo loadInfo;
	private final List<ModelElement> extras = new ArrayList<>();

	public ModelDocument(Charset charset) {
		this.charset = charset;
	}

	public Charset getCharset() {
		return charset;
	}

	public DiffRoot getRoot() {
		return root;
	}

	public DiffRoot getDiffRoot() {
		return root;
	}

	public void setRoot(DiffRoot root) {
		this.root = root;
	}

	/** The Stateflow content of the model, or null when it has none. */
	public ChartRegistry getChartRegistry() {
		return registry;
	}

	public ChartRegistry getRegistry() {
		return registry;
	}

	public ModelNode getModelNode() {
		return registry;
	}

	public void setChartRegistry(ChartRegistry registry) {
		this.registry = registry;
	}

	/** Model user data keyed by id, or null when the model has none. */
	public NameMap getIdToNameMap() {
		return userData;
	}

	public void setUserData(NameMap userData) {
		this.userData = userData;
	}

	/** The data the model refers to by data tags. */
	public NameMap getMarkers() {
		// Without user data, a fresh empty map is returned on each call and is not stored, so
		// additions to it are lost.
		return userData == null ? new NameMap() : userData;
	}

	/** Elements of the file that lie outside the model and its Stateflow content. */
	public List<ModelElement> getExtras() {
		return extras;
	}

	public ModelLoadInfo getModelInfo() {
		return loadInfo;
	}

	public void setLoadInfo(ModelLoadInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	/** Whether the model was read from the text format of .mdl files. */
	public boolean isLegacyFormat() {
		// This is false while no load info is set.
		return loadInfo != null && loadInfo.getFormat() == ModelFormat.MDL;
	}

	/** Whether all Stateflow content of the model consists of MATLAB Function charts. */
	public boolean isEmbeddedMatlab() {
		// A model with no registry, or with a registry that has no charts, does not count.
		if (registry == null || registry.getCharts().isEmpty()) {
			return false;
		}
		for (ChartState chart : (Collection<ChartState>) registry.getCharts()) {
			if (!chart.isEmlChart()) {
				return false;
			}
		}
		return true;
	}

	/** The number of elements in the document. */
	public int getElementCount() {
		// The whole document is walked on every call.
		return collect().size();
	}

	/**
	 * Lets the visitor see every element, first all of them with
	 * {@link ModelVisitor#onModelObject}, then all of them with {@link ModelVisitor#onLinkObject}.
	 */
	public void apply(ModelVisitor visitor, ProgressMonitor monitor) {
		List<ModelElement> all = collect();
		// Two steps per element, one for each pass, counted in long. The second pass steps once
		// for each element it reaches, which can include elements added by linking.
		monitor.setTotal(2L * all.size());
		// The first pass runs over a snapshot, so elements added meanwhile are not given to
		// onModelObject.
		for (ModelElement e : all) {
			visitor.onModelObject(e);
			monitor.step();
		}
		// Linking can add children, such as the chart of a chart block, so the tree is walked again.
		Map<ModelElement, Boolean> seen = new IdentityHashMap<>();
		for (ModelElement top : roots()) {
			link(top, visitor, seen, monitor);
		}
		monitor.done();
	}

	private void link(ModelElement e, ModelVisitor visitor, Map<ModelElement, Boolean> seen,
			ProgressMonitor monitor) {
		// Elements are compared by identity, so one reachable from two places is linked once; null
		// entries are skipped.
		if (e == null || seen.put(e, Boolean.TRUE) != null) {
			return;
		}
		visitor.onLinkObject(e);
		monitor.step();
		for (Object child : e.getAllElements()) {
			link((ModelElement) child, visitor, seen, monitor);
		}
	}

	/** Counts the elements of the document, with the depth of the deepest system. */
	public void collectStats(ModelStatsCollector collector, ProgressMonitor monitor) {
		List<ModelElement> all = collect();
		monitor.setTotal(all.size());
		for (ModelElement e : all) {
			collector.count(e);
			monitor.step();
		}
		monitor.done();
	}

	private List<ModelElement> roots() {
		// The order is the model root, then the Stateflow registry, then the extras; a null root
		// or registry is left out.
		List<ModelElement> roots = new ArrayList<>();
		if (root != null) {
			roots.add(root);
		}
		if (registry != null) {
			roots.add(registry);
		}
		roots.addAll(extras);
		return roots;
	}

	/** Every element of the document, parents before their children. */
	private List<ModelElement> collect() {
		List<ModelElement> all = new ArrayList<>();
		Map<ModelElement, Boolean> seen = new IdentityHashMap<>();
		for (ModelElement top : roots()) {
			collect(top, all, seen);
		}
		// The list cannot be changed; callers that need to change it must copy it.
		return Collections.unmodifiableList(all);
	}

	private static void collect(ModelElement e, List<ModelElement> all, Map<ModelElement, Boolean> seen) {
		// Identity, not equals, decides repeats, so equal but distinct elements are each listed;
		// an element reached twice is listed at its first place.
		if (e == null || seen.put(e, Boolean.TRUE) != null) {
			return;
		}
		all.add(e);
		for (Object child : e.getAllElements()) {
			collect((ModelElement) child, all, seen);
		}
	}
}
