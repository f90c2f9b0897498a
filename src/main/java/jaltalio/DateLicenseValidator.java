/*
 * Validates a license key for one product key and version by building a LicenseChecker for the
 * given date and running its verdicts in a fixed order: decodability, product presence, product
 * acceptance and expiry, then, for non-trial keys only, maintenance and user e-mail. The first
 * check that fails sets a localized error message and ends validation with false. The issue time,
 * product and trial flag are cached in fields so the getters can report them after validate
 * returns.
 */
package jaltalio;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

public class DateLicenseValidator extends LicenseBase {
    private final String productKey;
    private final String version;
    /**
     * Set from the checker's trial flag. When true, the maintenance and e-mail checks are skipped,
     * and isTrial and isPersistent report it.
     */
    private boolean maintained;
    /**
     * Holds the issue time taken from the checker. It is set only once a key decodes.
     */
    private long expiry;
    private Product product;

    private boolean valid = false;

    public DateLicenseValidator(String productKey, String version) {
        this.productKey = productKey;
        this.version = version;
    }

    @Override
    public boolean validate(int validationDate) {
        // A generic message is set first, and each failing check below replaces it with a specific
        // one.
        String err = LocalizedMessages.translateGlobal(MessageKey.msg_err_key_generic_validation_err);
        setErrorMessage(err);

        String nKey = productKey;
        String k = version;
        // The validation date parsed here is also the date the maintenance check compares against.
        Date date = AppUtils.parseDate(validationDate);
        LicenseChecker lc = new LicenseChecker(nKey, k, date);
        if (!lc.isValid()) {
            setErrorMessage(LocalizedMessages.translateGlobal(MessageKey.invalid_version_str));
            return false;
        }

        // These are stored before the product checks, so after a rejected product they still
        // describe the decoded key.
        expiry = lc.getIssueTime();
        product = lc.getProduct();

        Product key = lc.getProduct();
        if (key == null) {
            setErrorMessage(LocalizedMessages.translateGlobal(MessageKey.msg_err_key_product_invalid));
            return false;
        }
        if (!lc.isProductAccepted()) {
            setErrorMessage(LocalizedMessages.formatGlobal(MessageKey.msg_err_key_product_not_accepted, key));
            return false;
        }

        // Trial keys skip the maintenance and e-mail checks below, so only expiry applies to them.
        maintained = lc.isTrial();
        if (lc.isExpired()) {
            setErrorMessage(LocalizedMessages.translateGlobal(MessageKey.expired_key_str));
            return false;
        }
        if (!maintained) {
            if (lc.isMaintenanceExpired()) {
                // The message shows the validation date in the default locale's medium date style.
                DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
                String maintenanceDate = fmt.format(date);
                setErrorMessage(LocalizedMessages.formatGlobal(MessageKey.msg_err_license_maintenance_expired, maintenanceDate));
                return false;
            }
            if (!lc.isEmailOk()) {
                setErrorMessage(LocalizedMessages.translateGlobal(MessageKey.msg_err_key_invalid_useremail));
                return false;
            }
        }

        valid = true;
        return true;
    }

    @Override
    public boolean allowsOffline() {
        return false;
    }

    @Override
    public long getExpiry() {
        return expiry;
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isTrial() {
        return maintained;
    }

    public String getKey() {
        return productKey;
    }

    /**
     * The time the key data gives, shown as the end of a trial.
     */
    @Override
    public long getLeaseDuration() {
        return getExpiry();
    }

    /**
     * Only a trial key is time limited, so only it is shown as a trial.
     */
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
