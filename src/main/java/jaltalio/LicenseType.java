/*
 * Lists license subtypes and groups them. Each named-user and node-locked kind has a WGF variant,
 * and FLOAT belongs to neither group.
 */
package jaltalio;

public enum LicenseType {
    NAMED_USER,
    NODE_LOCKED,
    WGF_NAMED_USER,
    WGF_NODE_LOCKED,
    FLOAT;

    public boolean isNamedUser() {
        switch (this) {
        case NAMED_USER:
        case WGF_NAMED_USER:
            return true;
        default:
            return false;
        }
    }

    /**
     * The subtype named by the text, as written by toString.
     */
    public static LicenseType parse(String text) {
        // Surrounding whitespace is trimmed, but case must match, and an unknown name throws
        // IllegalArgumentException.
        return valueOf(text.trim());
    }

    public boolean isNodeLocked() {
        switch (this) {
        case NODE_LOCKED:
        case WGF_NODE_LOCKED:
            return true;
        default:
            return false;
        }
    }
}
