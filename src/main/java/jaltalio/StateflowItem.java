/*
 * Print item for a Stateflow element, identified by its element key.
 */
package jaltalio;

public class StateflowItem extends PrintItem {
    public ElementKey key;
}
