/*
 * Describes one change index entry: a title, the change item, and an anchor id whose href form
 * links to it.
 */
package jaltalio;

/** Contains info to create a change index entry. */

class ChangeEntry2 {
    static int counter = 0;

    private final String anchorId;
    private final String title;
    private final DiffItem change;

    public ChangeEntry2(String title, DiffItem change) {
        // Post-increment gives "C0", then "C1", and so on; the counter is static, so ids stay
        // unique only until SystemChangesSection2 resets it to 0.
        anchorId = "C" + counter++;
        this.title = title;
        this.change = change;}

    public String getId() {
        return anchorId;
    }

    public String getHref() {
        return "#" + anchorId;
    }

    public String getTitle() {
        return title;
    }

    public DiffItem getChange() {
        return change;
    }
}
