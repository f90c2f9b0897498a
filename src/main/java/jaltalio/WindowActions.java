/*
 * Two callbacks a display handler can implement, as BlockHandler does: refresh and applyLayout.
 */
package jaltalio;

public interface WindowActions {

    void refresh();

    void applyLayout();
}
