package jaltalio;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects the attributes and child sections of one section of a model file while the file is
 * read, and turns them into a {@link ModelSource} when the section ends.
 */
public abstract class NodeBuilder {
	protected final NodeBuilder parent;
	protected final String key;
	protected final int line;
	protected final int column;
	protected final List<Attribute> values = new ArrayList<>();
	protected final List<ModelSource> children = new ArrayList<>();
	private ModelSource source;

	protected NodeBuilder(NodeBuilder parent, String key, int line, int column) {
		this.parent = parent;
		this.key = key;
		this.line = line;
		this.column = column;
	}

	/** Builds the source of the finished section. */
	protected abstract ModelSource createSource(String[] path);

	public void add(Attribute attribute) {
		values.add(attribute);
	}

	public void addSource(ModelSource child) {
		children.add(child);
	}

	/** The names of the open sections down to this one, outermost first. */
	public String[] getPath() {
		LinkedList<String> path = new LinkedList<>();
		// Walks up to the root; builders without a key add nothing, so keys "Model", null,
		// "System" give ["Model", "System"].
		for (NodeBuilder b = this; b != null; b = b.parent) {
			if (b.key != null) {
				path.addFirst(b.key);
			}
		}
		return path.toArray(new String[path.size()]);
	}

	/** The context of the document being read. */
	protected ModelContext getContext() {
		// A root builder has no parent, so its class must override this.
		return parent.getContext();
	}

	public void close() {
		// Same as finish, so closing a finished section does nothing more.
		finish();
	}

	/** Ends the section: builds its source and hands it to the enclosing section. */
	public void finish() {
		// The first call wins; finishing again would hand the parent a second source.
		if (source != null) {
			return;
		}
		// The path is taken from the sections open at the moment this one ends.
		source = createSource(getPath());
		if (parent != null) {
			parent.addSource(source);
		}
	}

	/** The source built when the section ended, or null before. */
	public ModelSource getSource() {
		return source;
	}

	/** The element of the finished section. */
	public ModelElement getResult() throws ModelParseException {
		finish();
		// The context must be set before createNode builds the element.
		source.setContext(getContext());
		return source.createNode();
	}
}
