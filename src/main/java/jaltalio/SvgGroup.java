package jaltalio;

/**
 * A group (g) of SVG elements.
 */
public class SvgGroup extends SvgNode {

	public SvgGroup() {
		// The tag is always "g"; the children are added later.
		super("g");
	}
}
