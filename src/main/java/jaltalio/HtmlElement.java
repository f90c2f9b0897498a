package jaltalio;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An HTML element: a tag with attributes and child parts. Attribute values are escaped when they
 * are written. Block elements start on a line of their own, indented by their depth; inline
 * elements stay in the running text.
 */
public class HtmlElement extends DiffPart {
	/** Elements that have no content and are written as one empty tag. */
	private static final Set<String> EMPTY_TAGS = Set.of("img", "meta", "link", "br");
	/** Elements written inside the running text. */
	private static final Set<String> INLINE_TAGS = Set.of("a", "img", "span", "button", "svg", "g", "path");

	private final String tag;
	/**
	 * Insertion-ordered: attributes are written in the order first set, and setting one again
	 * replaces its value but keeps its place.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<>();
	protected final List<DiffPart> children = new ArrayList<>();

	protected HtmlElement(String tag) {
		this.tag = tag;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * Sets every entry of the map as an attribute.
	 */
	protected void setAttributes(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			// Keys and values go through String.valueOf, so a null becomes the text "null".
			setAttribute(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
	}

	public void setId(String id) {
		setAttribute("id", id);
	}

	/** Same as {@link #setId(String)}. */
	public void setName(String name) {
		setId(name);
	}

	public void setCssClass(String cssClass) {
		setAttribute("class", cssClass);
	}

	/** Same as {@link #setCssClass(String)}. */
	public void setClass(String cssClass) {
		setCssClass(cssClass);
	}

	/** Same as {@link #setCssClass(String)}. */
	public void cssClass(String cssClass) {
		setCssClass(cssClass);
	}

	/** Same as {@link #setCssClass(String)}. */
	public void add(String cssClass) {
		// Replaces the whole class list, unlike addClass, which keeps the old classes.
		setCssClass(cssClass);
	}

	/**
	 * Adds a class to the ones the element already has.
	 */
	public void addClass(String cssClass) {
		String classes = attributes.get("class");
		// For example, class "a" followed by addClass("b") gives "a b". Duplicates are not
		// removed.
		setCssClass(classes == null || classes.isEmpty() ? cssClass : classes + " " + cssClass);
	}

	/** Same as {@link #addClass(String)}. */
	public void addCssClass(String cssClass) {
		addClass(cssClass);
	}

	/**
	 * Adds a child part at the end; null is ignored.
	 */
	public void addChild(DiffPart child) {
		if (child != null) {
			children.add(child);
		}
	}

	/** Same as {@link #addChild(DiffPart)}. */
	public void add(DiffPart child) {
		addChild(child);
	}

	@Override
	public void write(int indent, Writer writer) throws IOException {
		if (!isInline()) {
			// Block elements start a new line at their own depth. Inline elements follow the
			// preceding output directly.
			newLine(indent, writer);
		}
		writer.write("<" + tag);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			// Values are escaped; names are written as they are.
			writer.write(" " + attribute.getKey() + "=\"" + XmlWriter.escape(attribute.getValue()) + "\"");
		}
		// Empty tags end here, so children added to them are never written.
		if (EMPTY_TAGS.contains(tag)) {
			writer.write("/>");
			return;
		}
		writer.write(">");
		boolean blockContent = false;
		for (DiffPart child : children) {
			child.write(indent + 1, writer);
			// Only a block child element puts the end tag on its own line. Text and inline
			// children keep it on the same line.
			blockContent |= child instanceof HtmlElement && !((HtmlElement) child).isInline();
		}
		if (blockContent) {
			newLine(indent, writer);
		}
		writer.write("</" + tag + ">");
	}

	private boolean isInline() {
		return INLINE_TAGS.contains(tag);
	}

	private static void newLine(int indent, Writer writer) throws IOException {
		writer.write("\n");
		for (int i = 0; i < indent; i++) {
			writer.write("\t");
		}
	}
}
