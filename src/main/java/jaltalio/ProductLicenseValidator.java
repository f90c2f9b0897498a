/*
 * Validates a license key through LicenseValidator.validateKey for a given date and keeps the
 * resulting LicenseKey for the getters. A failed check clears the stored key and copies the
 * result's error message. Expiry and product are then derived from whatever key is stored.
 */
package jaltalio;

import com.garravik.product.simmerge.AppUtils;

import java.util.Date;

/**
 * A thin wrapper around a {@link LicenseKey}.
 */
public class ProductLicenseValidator extends LicenseBase {

    private final String productKey;
    private final String version;

    private LicenseKey license = null;
    private boolean valid = false;

    public ProductLicenseValidator(final String productKey, final String version) {
        this.productKey = productKey;
        this.version = version;
    }

    @Override
    public boolean validate(int validationDate) {
        // The int date is converted by AppUtils.parseDate before being passed to validateKey.
        Date today = AppUtils.parseDate(validationDate);
        LicenseCheckResult res = LicenseValidator.validateKey(productKey, version, today);
        if (!res.isOk()) {
            // Both fields are reset, so a failed call after a successful one reports no license.
            valid = false;
            license = null;
            setErrorMessage(res.getErrorMessage());
            return false;
        }
        license = res.getLicense();
        valid = true;
        return true;
    }

    @Override
    public boolean allowsOffline() {
        return false;
    }

    @Override
    public long getExpiry() {
        // Returns 0 when there is no validated key or the key has no expiration date, and
        // otherwise the date's epoch milliseconds.
        return license == null
            ? 0
            : (license.getExpirationDate() == null ? 0 : license.getExpirationDate().getTime());
    }

    @Override
    public Product getProduct() {
        return LicenseValidator.getProduct(license);
    }

    public LicenseKey getLicense() {
        return license;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isTrial() {
        // Always false here, so isPersistent is false too.
        return false;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public long getLeaseDuration() {
        return getExpiry();
    }

    @Override
    public boolean isPersistent() {
        return isTrial();
    }

    @Override
    public boolean isLocked() {
        return valid;
    }

    /**
     * A key needs no check-out: it is acquired once it is validated.
     */
    @Override
    public boolean acquire(int count) {
        return valid;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
