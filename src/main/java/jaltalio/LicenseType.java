package jaltalio;

public enum LicenseType {
    NAMED_USER,
    NODE_LOCKED,
    WGF_NAMED_USER,
    WGF_NODE_LOCKED,
    FLOAT;

    /**
     * The WGF variants count on the same side as their base type; FLOAT is neither named user nor
     * node locked.
     */
    public boolean isNamedUser() {
        switch (this) {
        case NAMED_USER:
        case WGF_NAMED_USER:
            return true;
        default:
            return false;
        }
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
