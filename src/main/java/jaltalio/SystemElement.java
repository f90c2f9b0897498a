/*
 * A system node that sorts its children into three lists (Block, ContainerElement and Annotation)
 * and expands each container that has transition specs into one child per spec. It takes its name
 * and label from the owning block, or from the diff root for the top system. When the system is
 * itself referenced, its traversal leaves out child blocks that are reference subsystems.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemElement extends ArrayNodeFactory {
	private static final Logger LOG = LoggerFactory.getLogger(SystemElement.class);

	/**
	 * charts holds Block children and blocks holds ContainerElement children; each list stays null
	 * until a child of its kind arrives, and the getters turn null into an empty list.
	 */
	private List charts = null;
	private List blocks = null;
	private List annotations = null;
	/**
	 * Built on the first getUniqueNames call and reused on every later call.
	 */
	private Set uniqueNames = null;
	
	public SystemElement(ModelSource md) {
		super(md);

		addElements(md);
	}

	protected void addElements(ModelSource md) {
		for (ModelElement e : (List<ModelElement>) md.elements) {
			if (e instanceof ContainerElement) {
				// One element is added per transition spec of the container
				ContainerElement container = (ContainerElement) e;
				List tl = container.getTransitionSpecs();
				// A container without specs is added as it is; otherwise it is replaced, so 3
				// specs yield 3 expanded children and the original container is not added.
				if (tl.isEmpty()) {
					addChild(e);
				} else {
					Iterator ti = tl.iterator();
					while (ti.hasNext()) {
						TransitionSpec spec = (TransitionSpec) ti.next();
						
						ContainerElement expanded = ContainerElement.forTransition(container, spec, md.getContext());
						addChild(expanded);
					}
				}
			} else {
				addChild(e);
			}
		}
	}

	@Override
	public void addChild(ModelElement e) {
		if (e instanceof Block) {
			if (charts == null) {
				charts = new ArrayList(1);
			}
			Block tn = (Block) e;
			charts.add(tn);
		} else if (e instanceof ContainerElement) {
			if (blocks == null) {
				blocks = new ArrayList(1);
			}
			ContainerElement container = (ContainerElement) e;
			blocks.add(container);
		} else if (e instanceof Annotation) {
			if (annotations == null) {
				annotations = new ArrayList(1);
			}
			Annotation annotation = (Annotation) e;
			annotations.add(annotation);
		} else {
			// Children of any other kind are reported and not stored, but the line below still
			// makes this system their parent.
			reportUnexpectedChild(LOG, e);
		}
		e.setParent(this);
	}

	@Override
	public boolean hasChildren() {
		// Extra children from the superclass also count as children.
		return !getCharts().isEmpty() || !getBlocks().isEmpty() || !getAnnotations().isEmpty() || hasExtraChildren();
	}

	@Override
	public Collection getChildren() {
		// Builds a new list ordered charts, blocks, annotations, then extras;
		// getTraversableChildren relies on owning this copy when it removes entries.
		ArrayList children = new ArrayList(getCharts().size() + getBlocks().size() + getAnnotations().size());
		for (Block tn : (List<Block>) getCharts()) {
			children.add(tn);
		}
		for (ContainerElement container : (List<ContainerElement>) getBlocks()) {
			children.add(container);
		}
		for (Annotation annotation : (List<Annotation>) getAnnotations()) {
			children.add(annotation);
		}
		children.addAll(getExtraChildren());
		return children;
	}

	@Override
	public Collection getTraversableChildren() {
		Collection all = getChildren();
		// Children that are referenced subsystems are left out when this system is referenced
		if (ModelUtils.isReferenced(this)) {
			for (Iterator ci = all.iterator(); ci.hasNext();) {
				ModelElement me = (ModelElement) ci.next();
				if (me instanceof Block) {
					Block b = (Block) me;
					if (ModelUtils.isReferenceSubsystem(b)) {
						ci.remove();
					}
				}
			}
		}
		return all;
	}

	public List getBlocks() {
		if (blocks == null) {
			return Collections.emptyList();
		} else {
			// Callers get a read-only view; getAnnotations below returns its list directly
			// instead.
			return Collections.unmodifiableList(blocks);
		}
	}

	public List<Block> getCharts() {
		if (charts == null) {
			return Collections.emptyList();
		} else {
			return Collections.unmodifiableList(charts);
		}
	}

	public List getAnnotations() {
		if (annotations == null) {
			return Collections.emptyList();
		} else {
			return annotations;
		}
	}

	public Set getUniqueNames() {
		if (uniqueNames == null) {
			uniqueNames = new HashSet();
			// A name is kept only when NameRules reports it unique for the block's type.
			for (Block tn : (List<Block>) getCharts()) {
				String name = tn.getName();
				boolean unique = NameRules.isUnique(name, tn.getBlockType());
				if (unique == true) {
					uniqueNames.add(name);
				}
			}
		}
		return uniqueNames;
	}
	
	@Override
	public String getName() {
		// A block with a Stateflow element supplies that element's qualified name, any other
		// parent supplies its own name, and a system with no parent throws.
		if (this.parent instanceof Block) {
			Block b = (Block) this.parent;
			if (b.getStateflowElement() != null) {
				return b.getStateflowElement().getQualifiedName();
			}
		}
		
		if (this.parent != null) {
			return this.parent.getName();
		}
		else {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public String getLabel() {
		// The top system uses the diff root's name unescaped; other systems turn newlines into
		// spaces and then escape, so "Sub\nsystem" becomes "Sub system".
		if (this.parent instanceof DiffRoot) {
			DiffRoot dr = (DiffRoot) this.parent;
			return dr.getName();
		}
		String name = getName().replaceAll("\\n", " ");
		return escape(name);
	}

	@Override
	public String getTypeName() {
		if (this.parent instanceof DiffRoot) {
			return "topSystem";
		} else {
			return "System";
		}
	}

	@Override
	public String getSection() {
		return "System";
	}

	/** The block whose system this is, or null for the root system. */
	public Block getOwnerBlock() {
		return this.parent instanceof Block ? (Block) this.parent : null;
	}

	public Block getBlock() {
		return getOwnerBlock();
	}

	/** The element that owns the system: its block, or the model root for the root system. */
	public ModelElement getReferencedElement() {
		return this.parent;
	}

	public String getFullName() {
		return ModelUtils.getPathString(this);
	}

}
