/*
 * Links model elements into a chain from leaf to root through parent references. Path text, parts
 * and segments are built by recursing to the top and appending each level's name. A level's name
 * is the optional override if one is set, and otherwise the element's name. Equality and hashing
 * use only elements, depth and parents, so renaming a path with setName leaves map lookups
 * unchanged. The root is the depth-0 instance with no element.
 */
package jaltalio;

import java.util.ArrayList;

/*
 * Represents the path to a model element; equality ignores the optional name.
 */
public class BlockPath implements PathSource {
	// reverse path
	private final BlockPath parent;
	/**
	 * The root has depth 0, a top-level path has depth 1, and each level adds one.
	 */
	private final int depth;
	// element
	private final ModelElement element;
	// optional path name
	private String name;

	// root
	protected BlockPath() {
		this.parent = null;
		this.element = null;
		this.depth = 0;
		this.name = null;
	}

	protected BlockPath(BlockPath parent, ModelElement element, String name) {
		this.parent = parent;
		// A null parent makes this a top-level path of depth 1, not a root.
		this.depth = parent == null ? 1 : parent.depth + 1;
		this.element = element;
		this.name = name;
	}

	protected BlockPath(BlockPath parent, ModelElement element) {
		this(parent, element, null);
	}

	public String getEscapedPath() {
		return getPath(true);
	}

	/**
	 * Retrieves the path, doubling slashes inside names when escapePaths is
	 * set.
	 */
	public String getPath(boolean escapePaths) {
		StringBuilder builder = new StringBuilder();
		appendPath(builder, escapePaths);
		return builder.toString();
	}

	private void appendPath(StringBuilder builder, boolean escapePaths) {
		if (parent != null) {
			parent.appendPath(builder, escapePaths);
			builder.append('/');
		}
		String n = getName();
		if (escapePaths) {
			// escape for MATLAB strings
			n = n.replaceAll("/", "//");
		}
		builder.append(n);
	}

	/** The path, with slashes inside names kept as they are. */
	public String getText() {
		return getPath(false);
	}

	public String getName() {
		if (name != null) {
			return name;
		}
		// The root has no element, so its name is the empty string.
		return element == null ? "" : element.getName();
	}

	public BlockPath getParent() {
		// Never returns null: a path without a parent gets a new root instance.
		return parent == null ? new BlockPath() : parent;
	}

	@Override
	public String toString() {
		return getEscapedPath();
	}

	@Override
	public String[] getPathParts() {
		ArrayList<String> collectParts = collectParts();
		return collectParts.toArray(new String[collectParts.size()]);
	}

	public String[] getSegments() {
		return getPathParts();
	}

	private ArrayList<String> collectParts() {
		if (isRoot()) {
			return new ArrayList<String>();
		}
		// A top-level path contributes a single part, and the root contributes none, so "sys/a"
		// gives ["sys", "a"].
		if (parent == null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(getName());
			return list;
		}
		ArrayList<String> list = parent.collectParts();
		list.add(getName());

		return list;
	}

	public boolean isRoot() {
		return getDepth() == 0;
	}

	public int getDepth() {
		return depth;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// do not compare names
		int result = element.hashCode();
		// compare only parents
		if (parent != null) {
			// The parent's hash, times 31, is added to the element hash, so the hash covers the
			// whole element chain but never the names, which keeps it consistent with equals.
			result += parent.hashCode() * prime;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BlockPath other = (BlockPath) obj;
		// A root equals only another root, whatever its class fields hold.
		if (isRoot() || other.isRoot()) {
			return isRoot() == other.isRoot();
		}
		// Comparing depth first rejects paths of different length before the recursive parent
		// comparison.
		if (depth != other.depth) {
			return false;
		}
		if (parent != null) {
			if (!parent.equals(other.parent)) {
				return false;
			}
		}
		return element.equals(other.element);
	}
	
	public ModelElement getElement(){
		return element;
	}

	/**
	 * Changes only the displayed name; equals and hashCode ignore it, so a path already used as a
	 * key keeps its slot.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
