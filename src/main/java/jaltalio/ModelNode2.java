/*
 * Base for model nodes whose data lives in an attribute table. It answers attribute and name
 * queries from that table and keeps the parent link, the owning document and a listener list that
 * is created on first use. It also offers logging helpers that report a difference between two
 * elements by their section and label. Equality is identity, so two nodes with identical
 * attributes stay separate entries in sets and maps.
 */
package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ModelNode2 extends ElementBase implements AttributeHolder {
	private static final Logger LOG = LoggerFactory.getLogger(ModelNode2.class);
	protected ModelElement parent = null;
	private ModelDocument forest;
	protected final AttributeTable properties;
	private List listeners = null;

	public ModelNode2(ModelSource md) {
		// An empty attribute list uses AttributeTable.empty() instead of building a table from the
		// list.
		this(md.attributes.isEmpty() ? AttributeTable.empty() : new AttributeTable(md.attributes), md.contentsIndex);
	}

	public ModelNode2(AttributeTable as, int contentsIndex) {
		super(contentsIndex);
		this.properties = as;
	}

	@Override
	public Attribute getAttribute(String name) {
		return this.properties.getAttribute(name);
	}

	@Override
	public AttributeTable getProperties() {
		return this.properties;
	}

	@Override
	public Set getAttributeNames() {
		return this.properties.getNames();
	}

	@Override
	public String getName() {
		// The name comes only from the Name attribute; without it the call throws and names the
		// section, or "[null]" when the section is null.
		Attribute nameA = this.properties.getAttribute("Name"); //$NON-NLS-1$
		if (nameA != null) {
			String value = nameA.getValue().asString();
			return value;
		} else {
			String section = getSection();
			if(section == null){
				section = "[null]";
			}
			throw new UnsupportedOperationException("\"" + section + "\" section does not have a Name attribute"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public String toString() {
		// Produces the section, then one indented line per attribute, then a closing brace; for
		// example, "System {", "  Name<tab><tab>foo", "}".
		StringBuilder sb = new StringBuilder(getSection() + " {\n");

		for (Attribute attribute : (List<Attribute>) properties.getAttributes()) {
			sb.append("  ");
			sb.append(attribute.getName());
			sb.append("\t\t");
			sb.append(attribute.getValue().asString());
			sb.append("\n");
		}

		sb.append("}");
		return sb.toString();
	}

	/**
	 * Either section or label may be null when its getter failed; both pairs go to the shared log
	 * registry together with the message.
	 */
	protected void reportDifference(Logger logger, ModelElement e1, ModelElement e2, String string) {
		String section1 = sectionOf(e1);
		String label1 = labelOf(e1);

		String section2 = sectionOf(e2);
		String label2 = labelOf(e2);
		
		LogMessageRegistry.getInstance().logGenericChild(section1, section2, label1, label2, string, logger);

	}

	private String sectionOf(ModelElement e) {
		String label = null;
		try {
			label = e.getSection();
		} catch (Exception e1) {
			LOG.warn("Unable to get section for element");
		}
		return label;
	}

	private String labelOf(ModelElement e) {
		String label = null;
		try {
			// Systems get a fixed placeholder label, and getLabel is not called for them.
			if(e instanceof SystemElement){
				label = "<Unknown>";
			} else {				
				label = e.getLabel();
			}
		} catch (Exception e1) {
			LOG.warn("Unable to get label for element. Class: " + e.getClass().getName());
		}
		return label;
	}

	@Override
	public Collection<ChangeListener2> getListeners() {
		// Until the first addListener, callers get an immutable empty list; after that, the
		// internal list itself is returned.
		return listeners == null ? Collections.emptyList() : listeners;
	}

	@Override
	public void addListener(ChangeListener2 listener) {
		if (listeners == null) {
			listeners = new ArrayList<>(1);
		}
		listeners.add(listener);
	}

	@Override
	public void setParent(ModelElement parent) {
		// Replacing an existing parent is allowed but logged; setParentSilently sets the parent
		// the same way without the warning.
		if (this.parent != null) {
			LOG.warn(String.format(
					"Setting parent on object which already has one.\n\tElement: '%s' \n\tNew Parent: '%s' \n\tPrevious Parent: '%s'",
					getSection(), parent.getSection(), this.parent.getSection()));
		}
		this.parent = parent;
	}

	// Sets the parent without warning about an existing one
	@Override
	public void setParentSilently(ModelElement parent) {
		this.parent = parent;
	}
	
	@Override
	public ModelElement getParent() {
		return parent;
	}

	@Override
	public ModelDocument getForest() {
		return this.forest;
	}

	@Override
	public void setForest(ModelDocument forest) {
		// As with the parent, overwriting an existing forest is logged but still done.
		if (this.forest != null) {
			LOG.warn("Setting modelForest on object which already has one");
		}
		this.forest = forest;
	}

	public Charset getCharset() {
		// Requires setForest to have been called first.
		return forest.getCharset();
	}

	@Override
	public boolean equals(Object obj) {
		// Nodes are equal only to themselves, so attribute content never makes two nodes equal.
		return this == obj;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean isSkipped() {
		return false;
	}

	/**
	 * Each of the three log lines is guarded on its own, so an exception from one does not stop
	 * the others.
	 */
	protected void logChartDetails(ChartNode tn) {
		try {
			LOG.info("tn: " + tn.toString());
		} catch (Exception e) {
			LOG.warn("Exception while calling tn.toString().", e);
		}
		try {
			LOG.info("tn chart name: " + tn.getChart().getName());
		} catch (Exception e) {
			LOG.warn("Exception while calling tn.getChart().getName().", e);

		}
		try {
			LOG.info("tn chart: " + tn.getChart().toString());
		} catch (Exception e) {
			LOG.warn("Exception while calling tn.getChart().toString().", e);

		}
	}

	protected String escape(String text) {
		return TextUtil.escape(text);
	}

}
