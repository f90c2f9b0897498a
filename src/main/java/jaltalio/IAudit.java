package jaltalio;

/**
 * An audit record as the tree views see it: present or not for an item.
 */
public interface IAudit {
}
