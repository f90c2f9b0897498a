package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.SimMerge;

/**
 * Abstract base of license objects managed through {@link LicenseCheck}.
 */
public abstract class LicenseBase {

    private String m_versionString;

    public String getVersionString() {
        return m_versionString;
    }

    protected void setVersionString(String string) {
        this.m_versionString = string;
    }

    /**
     * The version string carries the message of the last failure, which LicenseCheck shows.
     */
    protected void setErrorMessage(String message) {
        setVersionString(message);
    }

    /**
     * Checks the licence for use on the date (YYYYMMDD); on failure the error message tells why.
     */
    public abstract boolean validate(int validationDate);

    /**
     * Whether the licence works without a licence server.
     */
    public abstract boolean allowsOffline();

    /**
     * The time (ms) the licence data gives for its term, or 0.
     */
    public abstract long getExpiry();

    public abstract boolean isValid();

    public abstract boolean isTrial();

    public abstract long getLeaseDuration();

    public abstract boolean isPersistent();

    public abstract boolean isLocked();

    public void releaseIfUnused() {
    }

    public void release() {
    }

    /**
     * In automation mode only the automation products count; otherwise only the desktop ones.
     * Single-platform products need the primary platform, multiplatform ones accept either.
     */
    protected boolean isProductAllowed(Product product) {

        if (SimMerge.isAutomation()) {
            switch (product) {
                case SIMDIFF_AUTOMATION:
                    return Platform.isPrimaryPlatform();
                case SIMDIFF_AUTOMATION_MULTIPLATFORM:
                    return Platform.isPrimaryPlatform() || Platform.isSecondaryPlatform();
                default:
                    return false;
            }
        }

        switch (product) {
            case JALTALIO_TEAM:
            case JALTALIO_PRO:
            case JALTALIO_BASIC:
            case JALTALIO_STANDARD:
            case SIMDIFF_REVIEW:
                return Platform.isPrimaryPlatform();
            case JALTALIO_TEAM_MULTIPLATFORM:
            case JALTALIO_PRO_MULTIPLATFORM:
            case JALTALIO_BASIC_MULTIPLATFORM:
            case JALTALIO_STANDARD_MULTIPLATFORM:
            case SIMDIFF_REVIEW_MULTIPLATFORM:
                return Platform.isPrimaryPlatform() || Platform.isSecondaryPlatform();
            default:
                return false;
        }
    }

    public abstract boolean acquire(int count);

    public abstract boolean isSupported();

    public abstract Product getProduct();
}
