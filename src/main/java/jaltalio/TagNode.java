package jaltalio;

import java.util.List;

/**
 * Builds a section of an XML part of an .slx package: an element that is not a parameter.
 */
public class TagNode extends NodeBuilder {

	public TagNode(NodeBuilder parent, NameValue tagName, int line, int offset) {
		super(parent, tagName.getText(), line, offset);
	}

	/**
	 * An element that holds nothing but its text is a parameter of the enclosing element, as in
	 * {@code <Mask><Type>Gain</Type></Mask>}; the .mdl text writes it as "Type" of the Mask.
	 */
	@Override
	public void finish() {
		// The element becomes a parameter only when no node has been built yet, it has a parent,
		// it has no child elements, and its one value bears the element's own name.
		if (getSource() == null && parent != null && children.isEmpty() && values.size() == 1
				&& values.get(0).getName().equals(key)) {
			parent.add(values.get(0));
			// No node is built for such an element.
			return;
		}
		super.finish();
	}

	@Override
	protected ModelSource createSource(String[] path) {
		// The element's start line is passed for both of the line values.
		return new SlxNode(key, path, (List) values, children, line, line, children.size());
	}
}
