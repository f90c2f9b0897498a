package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The attributes of a model element in file order, with lookup by name. When a name occurs more
 * than once, lookups return the first attribute of that name.
 */
public class AttributeTable extends ArrayList<Attribute> {

	public AttributeTable() {
	}

	public AttributeTable(Collection<? extends Attribute> attributes) {
		super(attributes);
	}

	public static AttributeTable empty() {
		return new AttributeTable();
	}

	public Attribute getAttribute(String name) {
		// A linear scan that returns the first attribute of the name.
		for (Attribute a : this) {
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	public Attribute get(String name) {
		return getAttribute(name);
	}

	public List<Attribute> getAttributes() {
		// The table itself, not a copy: changes through the list change the table.
		return this;
	}

	public List<Attribute> getEntries() {
		return this;
	}

	public Set<AttributeName> getNames() {
		// Keeps the order of first occurrence and drops duplicate names.
		Set<AttributeName> names = new LinkedHashSet<>();
		for (Attribute a : this) {
			names.add(new AttributeName(a.getName()));
		}
		return names;
	}

	/** The text of the named attribute, or null. */
	public String getValue(String name) {
		Attribute a = getAttribute(name);
		// An attribute with a null value throws NullPointerException here.
		return a == null ? null : a.getValue().getText();
	}

	public String getProperty(String name) {
		return getValue(name);
	}

	public String getString(String name) {
		return getValue(name);
	}

	public void addProperty(Property property) {
		add(property);
	}

	/** Removes the first attribute of the given name and returns it, or null. */
	public Attribute removeAttribute(String name) {
		// Removes only the first match; a later attribute of the same name then answers lookups.
		for (Iterator<Attribute> i = iterator(); i.hasNext();) {
			Attribute a = i.next();
			if (a.getName().equals(name)) {
				i.remove();
				return a;
			}
		}
		return null;
	}
}
