package jaltalio;

/**
 * An SVG element of the given tag, such as "svg" or "path".
 */
public class SvgElement extends SvgNode {

	public SvgElement(String tag) {
		super(tag);
	}

	public SvgElement(String tag, SvgNode child) {
		// Creates the element with the given tag and adds the child as its first child.
		this(tag);
		addChild(child);
	}
}
