/*
 * Selection of a named chart object: the containing path plus the label later used to find the
 * child by name.
 */
package jaltalio;

public class ObjectPathSelection extends SelectedObject {

	private final String label;
	
	@Override
	public String toString() {
		// The label becomes the last path component in the printed form.
		return new ObjectPath(path.toString(), label).toString();
	}
	
	public ObjectPathSelection(ObjectPath objPath, String label) {
		super(objPath);
		this.label = label;
	}
		
	public String getLabel() {
		return label;
	}
}
