/*
 * Base of the selection kinds: holds the containing path and makes each subclass define its own
 * toString.
 */
package jaltalio;

public abstract class SelectedObject {

	protected final ObjectPath path;
	
	public ObjectPath getPath() {
		return path;
	}
	
	public SelectedObject(ObjectPath path) {
		this.path = path;
	}
	
	public abstract String toString();
}
