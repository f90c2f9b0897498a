/*
 * Print item for a system; an empty sid marks the top system.
 */
package jaltalio;

public class SubsystemItem extends PrintItem {
    public String sid;
}
