/*
 * Pairs a name with a script definition and keeps a saved copy of both so edits can be undone. The
 * constructor and every setter set the modified flag. commit copies the current pair into the
 * saved pair and clears the flag, and revert restores the saved pair only while the flag is set.
 * toElement and fromElement map a preset to and from a Preset XML element with Name, Type and
 * Contents attributes.
 */
package jaltalio;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Preset {
	private volatile String name;
	private volatile ScriptDefinition value;
	
	private volatile String savedName;

	private volatile ScriptDefinition savedValue;
	private volatile boolean modified;
	
	private Preset(String name, ScriptDefinition value) {
		super();
		this.name = name;
		this.value = value;
		
		// Until the first commit the saved pair is null, so a revert before then sets both name
		// and value to null.
		savedName = null;
		savedValue = null;

		modified = true;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
		modified = true;
	}
	
	public ScriptDefinition getValue() {
		return value;
	}
	
	public void setValue(ScriptDefinition value) {
		this.value = value;
		modified = true;
	}

	protected  void commit() {
		modified = false;
		
		savedName = name;
		savedValue = value;
	}

	protected void revert() {
		if (modified) {
			modified = false;
			name = savedName;
			value = savedValue;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(!(obj instanceof Preset))
			return false;
		Preset other = (Preset)obj;
		return name.equals(other.name) && value.getContents().equals(other.value.getContents()) && value.getType().equals(other.value.getType());
	}
	
	public Element toElement(Document doc) {
		Element element = doc.createElement("Preset");
		element.setAttribute("Name", name);
		element.setAttribute("Type", value.getType().name());
		element.setAttribute("Contents", value.getContents());
		return element;
	}
	
	/**
	 * @param node value of "Preset" element
	 * @return The committed preset
	 */
	protected static Preset fromElement(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		// A missing Name, Type or Contents attribute makes getNamedItem return null, and this line
		// then throws NullPointerException.
		String name = attributes.getNamedItem("Name").getNodeValue();
		SourceKind type = SourceKind.fromName(attributes.getNamedItem("Type").getNodeValue());
		String contents = attributes.getNamedItem("Contents").getNodeValue();
		Preset preset = create(name, new ScriptDefinition(type, contents));
		// Committing here makes a loaded preset unmodified, with its loaded values as the saved
		// pair.
		preset.commit();
		return preset;
	}

	/**
	 * Factory
	 * 
	 * @param name
	 * @param value
	 * @return A new preset
	 */
	public static Preset create(String name, ScriptDefinition value) {
		return new Preset(name, value);
	}

	
	public void setContents(String contents) {
		ScriptDefinition previous = value;

		// Replaces the definition instead of changing it, keeping the old type; setValue then
		// marks the preset modified.
		setValue(new ScriptDefinition(previous.getType(), contents));
	}

	public void setType(SourceKind type) {
		ScriptDefinition previous = value;
		setValue(new ScriptDefinition(type, previous.getContents()));
	}

	@Override
	public String toString() {
		return String.format("%s (%s) - %s", name, value.getType(), value.getContents());
	}

}
