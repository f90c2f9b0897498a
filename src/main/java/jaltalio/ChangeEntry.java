/*
 * Records one change group for the contents list: its title, its diff item and a sequential id
 * that also serves as the HTML anchor.
 */
package jaltalio;

class ChangeEntry {
	
	static int counter = 0;
	
	private final String id;
	
	private final String title;
	
	private final DiffItem element;
	
	public ChangeEntry(String title, DiffItem element) {
		// Ids run C0, C1, … across all instances until the static counter is reset.
		this.id = "C" + ChangeEntry.counter++;
		this.title = title;
		this.element = element;
	}
	
	public String getId() {
		return id;
	}
	
	public String getAnchor() {
		return "#" + id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public DiffItem getElement() {
		return element;
	}
	
}
