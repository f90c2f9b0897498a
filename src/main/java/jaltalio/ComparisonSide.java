/*
 * Wraps the root of a difference tree and derives counts and numbers from it. nodeCount comes from
 * a recursive walk and is refreshed by recount, and applyOrdering sorts the tree in place.
 * assignNumbers clears the numbers and renumbers visible changes depth-first while filling the
 * category counts, then tallies the attribute changes of model properties and workspaces through
 * visitChanges. Element keys go into one static set that every instance shares, so clearKeys
 * followed by collectKeys rebuilds it for the whole process. The system, model and workspace items
 * are looked up only at the root or among its direct children.
 */
package jaltalio;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComparisonSide {
	static final Logger log = LoggerFactory.getLogger(ComparisonSide.class);
	private final DiffItem root;
	private int nodeCount;
	/**
	 * Static, so every side adds to and clears the same insertion-ordered set, and callers clear
	 * it before collecting keys for a new result.
	 */
	private static Set keys = new LinkedHashSet();
	/**
	 * Last difference number handed out. assignNumbers resets it to 0 and numberItems
	 * pre-increments it, so numbers start at 1 and after a run it equals the count of numbered
	 * items.
	 */
	private int numberCounter = 0;
	private long elapsedTime;

	/**
	 * Statistics object bound to this side; getStats and getSummary both hand out this same
	 * instance.
	 */
	private DiffStats stats = new ComparisonStats(this);
	/**
	 * Per-category tallies of added, deleted, changed and total elements, reset and refilled by
	 * each assignNumbers call.
	 */
	DiffCounts counts = new DiffCounts();

	public ComparisonSide(DiffItem rootItem) {
		super();
		root = rootItem;
		// The count is taken at construction, so recount or refresh must be called after the tree
		// changes.
		recount();
	}

	public int getNodeCount() {
		return nodeCount;
	}

	public void recount() {
		nodeCount = countNodes(root);
	}

	/**
	 * Counts the item and all its descendants. For example, a root with two children, one of which
	 * has three leaf children, gives 1 + 1 + (1 + 3) = 6.
	 */
	private int countNodes(DiffItem item) {
		int ret = 1;
		DiffItem[] items = item.getChildren();
		int length = items.length;

		for (int index = 0; index < length; ++index) {
			DiffItem child = items[index];
			ret += countNodes(child);
		}

		return ret;
	}

	public DiffItem getRoot() {
		return root;
	}

	/**
	 * Same as {@link #getRoot()}.
	 */
	public DiffItem getRootItem() {
		return root;
	}

	/**
	 * The root item as the only root of the side's forest.
	 */
	public List<DiffItem> getRoots() {
		return Collections.singletonList(root);
	}

	/**
	 * Same as {@link #getNodeCount()}.
	 */
	public int getSize() {
		return nodeCount;
	}

	/**
	 * The item of the compared system: see {@link #findSystemRoot()}.
	 */
	public DiffItem getComparedItem() {
		return findSystemRoot();
	}

	/**
	 * Same as {@link #findSystemRoot()}.
	 */
	public DiffItem getSystemItem() {
		return findSystemRoot();
	}

	/**
	 * Same as {@link #findSystemRoot()}.
	 */
	public DiffItem getSystemRoot() {
		return findSystemRoot();
	}

	/**
	 * The item of the compared model root, or null when systems are compared.
	 */
	public DiffItem getModelRoot() {
		return root.getChangeSet().getModelElement() instanceof DiffRoot ? root : null;
	}

	/**
	 * Same as {@link #findWorkspaceItem(WorkspaceKind)}.
	 */
	public DiffItem findItem(WorkspaceKind kind) {
		return findWorkspaceItem(kind);
	}

	/**
	 * Same as {@link #findWorkspaceItem(WorkspaceKind)}.
	 */
	public DiffItem getWorkspace(WorkspaceKind kind) {
		return findWorkspaceItem(kind);
	}

	/**
	 * Tells whether the comparison has a base of its own, that is, whether it is three-way.
	 */
	public boolean hasBase() {
		ChangeSet cs = root.getChangeSet();
		// A base alone is not enough: a change set that declares itself two-way is treated as
		// having no base.
		return cs.getBase() != null && !cs.isTwoWay();
	}

	/**
	 * Same as {@link #getNodeCount()}.
	 */
	public int getItemCount() {
		return nodeCount;
	}

	/**
	 * Milliseconds the comparison took to load and compare the models.
	 */
	public long getElapsedTime() {
		return elapsedTime;
	}

	void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	/**
	 * Tells whether any compared model holds Simulink Test harnesses.
	 */
	public boolean hasTestHarness() {
		ChangeSet cs = root.getChangeSet();
		// Arrays.asList accepts the null base of a two-way comparison; null elements, documents
		// and model infos are all skipped below rather than dereferenced.
		for (ModelElement element : Arrays.asList(cs.getLeft(), cs.getRight(), cs.getBase())) {
			ModelDocument document = element == null ? null : element.getModelDocument();
			if (document != null && document.getModelInfo() != null && document.getModelInfo().hasTestHarness()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the items again and renumbers and recounts the differences.
	 */
	public void refresh() {
		// Takes the node count first, then renumbers, which clears and rebuilds the numbers and
		// counts.
		recount();
		assignNumbers();
	}

	/**
	 * Same as {@link #getStats()}.
	 */
	public DiffStats getSummary() {
		return stats;
	}

	/**
	 * Same as {@link #getKeys()}.
	 */
	public static Set getElementTypes() {
		return keys;
	}

	public void applyOrdering(boolean sortTopLevelByType) {
		if (sortTopLevelByType) {
			// getChildren returns the item's own array, so this sort reorders the root's children
			// in place. Each top-level subtree is then sorted by child order, while the top level
			// keeps its type order.
			Arrays.sort(root.getChildren(), DiffItem.nodeTypeComparator);
			DiffItem[] items = root.getChildren();
			int length = items.length;

			for (int index = 0; index < length; ++index) {
				DiffItem child = items[index];
				sortTree(child);
			}
		} else {
			// Without type ordering, the root's children are sorted by child order like every
			// other level.
			sortTree(root);
		}

	}

	/**
	 * Depth-first: sorts this item's children before descending into each of them.
	 */
	private void sortTree(DiffItem item) {
		item.sortChildren();
		DiffItem[] items = item.getChildren();
		int length = items.length;

		for (int index = 0; index < length; ++index) {
			DiffItem child = items[index];
			sortTree(child);
		}

	}

	public DiffItem findSystemRoot() {
		ModelElement el = root.getChangeSet().getModelElement();
		// The root itself is the system when its element is a system or a chart state. Otherwise
		// the first direct child that holds a system element is taken, and the result is null when
		// none does.
		if (!(el instanceof SystemElement) && !(el instanceof ChartState)) {
			DiffItem[] items = root.getChildren();
			int length = items.length;

			for (int index = 0; index < length; ++index) {
				DiffItem child = items[index];
				el = child.getChangeSet().getModelElement();
				if (el instanceof SystemElement) {
					return child;
				}
			}

			return null;
		} else {
			return root;
		}
	}

	/**
	 * Adds a key for the item and every descendant. A block is keyed as Block. plus its name, so
	 * blocks that share a name share one entry; other elements use their own key.
	 */
	public void collectKeys(DiffItem item) {
		ModelElement el = item.getChangeSet().getModelElement();
		if (el instanceof Block) {
			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append("Block.").append(((Block) el).getName());
			keys.add(keyBuilder.toString());
		} else {
			keys.add(el.getKey());
		}

		DiffItem[] items = item.getChildren();
		int length = items.length;

		for (int index = 0; index < length; ++index) {
			DiffItem child = items[index];
			collectKeys(child);
		}

	}

	public void clearKeys() {
		keys.clear();
	}

	public static Set getKeys() {
		return keys;
	}

	/**
	 * Order matters here. The counter and counts are reset and stale numbers cleared; then items
	 * are numbered and counted; only then are the attribute changes of model properties and
	 * workspaces added to their categories.
	 */
	public void assignNumbers() {
		numberCounter = 0;
		counts.reset();
		clearNumbers(getRoot());
		numberItems(getRoot(), false);
		DiffItem prop;
		// When model properties count as one element, countElement has already counted the root as
		// a single modelProps entry. Otherwise each of the root's attribute changes is counted
		// here instead, so the two paths never both apply.
		if (!(Boolean) SimDiffSettings.getInstance().metricsCountModelPropsAsOneElement.getValue()) {
			prop = getRoot();
			if (prop != null) {
				visitChanges(counts.get(DiffCategory.modelProps), prop);
			}
		}

		// findWorkspaceItem returns the root itself when the root is a workspace container, so
		// both workspace categories then tally the same item.
		prop = this.findWorkspaceItem(WorkspaceKind.BASE_WORKSPACE);
		if (prop != null) {
			visitChanges(counts.get(DiffCategory.baseWorkspace), prop);
		}

		DiffItem lib = this.findWorkspaceItem(WorkspaceKind.MODEL_WORKSPACE);
		if (lib != null) {
			visitChanges(counts.get(DiffCategory.modelWorkspace), lib);
		}

	}

	/**
	 * Counts every visited element in total, but numbers and classifies it only when its original
	 * change is not UNCHANGED and it is not hidden. Once dontNumber is true it stays true for the
	 * whole subtree, so those contents are counted but get no numbers.
	 */
	private void numberItems(DiffItem item, boolean dontNumber) {
		ChangeSet cs = item.getChangeSet();
		ModelElement element = cs.getModelElement();
		this.countElement(element, CountType.total);
		if (cs.getOriginalChangeType() != ChangeKind2.UNCHANGED && !cs.isHidden()) {
			if (!dontNumber) {
				item.setNumber(Integer.valueOf(++numberCounter));
			}

			// Classification uses the current classification, not the original change type; any
			// kind outside these three is only logged.
			if (cs.getClassification() == ChangeKind.ADDED) {
				this.countElement(element, CountType.added);
			} else if (cs.getClassification() == ChangeKind.DELETED) {
				this.countElement(element, CountType.deleted);
			} else if (cs.getClassification() == ChangeKind.CHANGED) {
				this.countElement(element, CountType.changed);
			} else {
				log.info("Unknown elements classification:" + element);
			}
		}

		if (!cs.isHidden()) {
			// dontCount is false only for an added container whose contents the settings include,
			// or for a deleted container likewise. For example, a collapsed added container with
			// that setting on still has its children walked and counted, and they are left
			// unnumbered.
			boolean dontCount = (!cs.isAddedContainer() || !((Boolean) SimDiffSettings.getInstance().metricsIncludeContentsOfAddedContainers.getValue()))
					&& (!cs.isDeletedContainer() || !((Boolean) SimDiffSettings.getInstance().metricsIncludeContentsOfDeletedContainers.getValue()));
			boolean checkParentChanges = dontNumber || !dontCount;
			// Hidden items are counted in total but their subtree is skipped. Collapsed items skip
			// their subtree unless their contents are to be counted.
			if (!cs.isCollapsed() || !dontCount) {
				DiffItem[] items = item.getChildren();
				int length = items.length;

				for (int index = 0; index < length; ++index) {
					DiffItem child = items[index];
					numberItems(child, checkParentChanges);
				}
			}

		}
	}

	private void clearNumbers(DiffItem root) {
		try {
			// An interruption during this walk is surfaced as an unchecked exception, so callers
			// need not handle a checked one.
			TreeWalker.walk(root, new ClearNumbersVisitor(this));
		} catch (InterruptedException e) {
			throw new IllegalStateException("Unexpected exception while clearing difference numbers", e);
		}
	}

	/**
	 * Block, line, annotation and Annotation2 elements also raise the total category; config
	 * parameters, model properties and the root system do not. Any other element counts as a
	 * config parameter if some ancestor is an element array or parameter set, and is only logged
	 * when none is.
	 */
	private void countElement(ModelElement e, CountType ct) {
		if (e instanceof Block) {
			counts.increment(DiffCategory.block, ct);
			counts.increment(DiffCategory.total, ct);
		} else if (e instanceof LineNode) {
			counts.increment(DiffCategory.line, ct);
			counts.increment(DiffCategory.total, ct);
		} else if (e instanceof Annotation) {
			counts.increment(DiffCategory.annotation, ct);
			counts.increment(DiffCategory.total, ct);
		} else if (e instanceof Annotation2) {
			counts.increment(DiffCategory.stateflow, ct);
			counts.increment(DiffCategory.total, ct);
		} else if (e instanceof ElementArray || e instanceof ParameterSet) {
			counts.increment(DiffCategory.configParams, ct);
		} else if (e instanceof DiffRoot) {
			// The root is counted here only when model properties count as one element;
			// assignNumbers handles the other case through visitChanges.
			if ((Boolean) SimDiffSettings.getInstance().metricsCountModelPropsAsOneElement.getValue()) {
				counts.increment(DiffCategory.modelProps, ct);
			}
		} else if (e instanceof BaseWorkspaceElement || e instanceof ModelWorkspaceElement) {
			// workspace elements are not counted by category here
		} else if (e instanceof SystemElement) {
			counts.increment(DiffCategory.rootSystem, ct);
		} else {
			ModelElement parent;
			for (parent = e.getParent(); parent != null; parent = parent.getParent()) {
				if (parent instanceof ElementArray || parent instanceof ParameterSet) {
					counts.increment(DiffCategory.configParams, ct);
					break;
				}
			}

			if (parent == null) {
				log.info(" Unknown elements unchanged:" + e);
			}
		}

	}

	/**
	 * Visits the item's attribute changes first and then each child-change tree. The child-change
	 * list may be null, and it is then skipped.
	 */
	public void visitChanges(AttributeVisitor visitor, DiffItem item) {
		ChangeSet cs = item.getChangeSet();
		for (AttributeChange ac : (List<AttributeChange>) cs.getAttributeChanges()) {
			this.visitAttribute(ac, visitor);
		}

		if (cs.getChildChanges() != null) {
			for (ChildChange cc : (List<ChildChange>) cs.getChildChanges()) {
				this.visitChildChange(cc, visitor);
			}
		}

	}

	public void visitChildChange(ChildChange c, AttributeVisitor visitor) {
		if (c != null) {
			for (AttributeChange ac : (List<AttributeChange>) c.getAttributeChanges()) {
				this.visitAttribute(ac, visitor);
			}

			for (ChildChange childChange : (List<ChildChange>) c.getChildChanges()) {
				this.visitChildChange(childChange, visitor);
			}

		}
	}

	public void visitNestedAttributes(AttributeChange ch, AttributeVisitor dv) {
		if (ch.getNestedAttributes() != null) {
			for (AttributeChange ac : (List<AttributeChange>) ch.getNestedAttributes()) {
				this.visitAttribute(ac, dv);
			}

		}
	}

	/**
	 * Structured attributes are not counted themselves; only their nested attributes are,
	 * recursively. A leaf attribute always raises total, and raises added, deleted or changed only
	 * when its change type is not UNCHANGED and it is not hidden.
	 */
	public void visitAttribute(AttributeChange ac, AttributeVisitor visitor) {
		if (this.isStructured(ac)) {
			this.visitNestedAttributes(ac, visitor);
		} else {
			visitor.countTotal();
			if (ac.getChangeType() != ChangeKind2.UNCHANGED && !ac.isHidden()) {
				if (ac.getClassification() == ChangeKind.ADDED) {
					visitor.countAdded();
				} else if (ac.getClassification() == ChangeKind.DELETED) {
					visitor.countDeleted();
				} else if (ac.getClassification() == ChangeKind.CHANGED) {
					visitor.countChanged();
				} else {
					log.info("Unknown Attributes or Classification " + ac);
				}
			}
		}

	}

	/**
	 * A struct attribute on just one of the base, left or right nodes is enough to make the change
	 * structured.
	 */
	private boolean isStructured(AttributeChange ac) {
		return ac.getBaseNode() instanceof StructAttribute || ac.getLeftNode() instanceof StructAttribute || ac.getRightNode() instanceof StructAttribute;
	}

	public DiffStats getStats() {
		return stats;
	}

	public int getNumberCount() {
		return numberCounter;
	}

	public DiffCounts getCounts() {
		return counts;
	}

	/**
	 * Scans only the root's direct children and returns the first matching workspace element. Any
	 * kind other than BASE_WORKSPACE looks for the model workspace.
	 */
	public DiffItem findWorkspaceItem(WorkspaceKind kind) {
		ModelElement rootEl = root.getChangeSet().getModelElement();
		if (rootEl instanceof WorkspaceContainer) {
			return root;
		} else {
			DiffItem[] items;
			int length;
			int index;
			DiffItem item;
			if (kind == WorkspaceKind.BASE_WORKSPACE) {
				items = root.getChildren();
				length = items.length;

				for (index = 0; index < length; ++index) {
					item = items[index];
					if (item.getChangeSet().getModelElement() instanceof BaseWorkspaceElement) {
						return item;
					}
				}
			} else {
				items = root.getChildren();
				length = items.length;

				for (index = 0; index < length; ++index) {
					item = items[index];
					if (item.getChangeSet().getModelElement() instanceof ModelWorkspaceElement) {
						return item;
					}
				}
			}

			return null;
		}
	}
}
