/*
 * Evaluates a license key once, in the constructor, against a given date, and caches each verdict
 * in a final field for the getters. If the key cannot be decoded or its format is not well formed,
 * every field takes a rejecting default. Otherwise a helper reads each of these: product, product
 * acceptance, expiry, maintenance lapse, trial flag, issue and maintenance times, and the user
 * hash match. Each helper switches on the format version, and only format 1 yields data. Expiry is
 * checked against the current clock, while maintenance is checked against the supplied date.
 */
package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.SimMerge;

import java.util.Calendar;
import java.util.Date;

/**
 * This class validates a license key.
 */
public class LicenseChecker {

    private final boolean valid;
    private final boolean productAccepted;
    private final boolean expired;
    private final boolean maintenanceExpired;
    private final boolean trial;
    private final boolean userEmailValid;
    private final Product product;
    private final long issueTime;
    private final long maintenanceTime;

    public LicenseChecker(String productKey, String version, Date snapshotDate) {
        // Try to decode the key ...
        DecodedLicense decode;
        try {
            decode = DecodedLicense.decode(productKey);
        } catch (Exception ignore) {
            decode = null;
        }
        if (decode == null || !isKeyFormatValid(decode)) {
            // Every final field must be assigned on this path before returning. expired is set to
            // true, so an undecodable key also reads as expired.
            valid = false;
            product = null;
            productAccepted = false;
            expired = true;
            maintenanceExpired = false;
            trial = false;
            issueTime = 0;
            maintenanceTime = 0;
            userEmailValid = false;
            return;
        }

        valid = true;
        product = readProduct(decode);
        productAccepted = isProductEnabled(product);
        expired = isExpiredKey(decode);
        maintenanceExpired = isMaintenanceLapsed(decode, snapshotDate);
        trial = isTrialKey(decode);
        issueTime = readIssueTime(decode);
        maintenanceTime = readMaintenanceTime(decode);
        // The hash check combines the host's license version with the version given to the
        // constructor.
        userEmailValid = isEmailMatching(decode, HostInfo.getLicenseVersion(), version);
    }

    public boolean isValid() {
        return valid;
    }

    public Product getProduct() {
        return product;
    }

    public boolean isProductAccepted() {
        return productAccepted;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isMaintenanceExpired() {
        return maintenanceExpired;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isUserEmailValid() {
        return userEmailValid;
    }

    public boolean isEmailOk() {
        return isUserEmailValid();
    }

    /**
     * True for a non-trial key that has both an issue time and a maintenance time.
     */
    public boolean isFullyLicensed() {
        return !isTrial() && issueTime != 0 && maintenanceTime != 0;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public long getMaintenanceTime() {
        return maintenanceTime;
    }

    private static boolean isProductEnabled(Product product) {
        if (product == null) {
            return false;
        }

        // In automation mode only automation products are accepted, and the single-platform one
        // only where the platform does not require multiplatform.
        if (SimMerge.isAutomation()) {
            switch (product) {
            case SIMDIFF_AUTOMATION:
                return !Platform.requiresMultiplatform();
            case SIMDIFF_AUTOMATION_MULTIPLATFORM:
                return true;
            default:
                return false;
            }
        }

        // Outside automation, the single-platform editions need a platform that does not require
        // multiplatform, and the multiplatform editions are accepted everywhere. Any other product
        // is rejected.
        switch (product) {
        case JALTALIO_TEAM:
        case JALTALIO_PRO:
        case JALTALIO_BASIC:
        case JALTALIO_STANDARD:
        case SIMDIFF_REVIEW:
            return !Platform.requiresMultiplatform();
        case JALTALIO_TEAM_MULTIPLATFORM:
        case JALTALIO_PRO_MULTIPLATFORM:
        case JALTALIO_BASIC_MULTIPLATFORM:
        case JALTALIO_STANDARD_MULTIPLATFORM:
        case SIMDIFF_REVIEW_MULTIPLATFORM:
            return true;
        default:
            return false;
        }
    }


    private static boolean isExpiredKey(DecodedLicense decode) {
        switch (decode.getFormatVersion()) {
        case 1: {
            Date expiration = LicenseFields.getExpirationDate(decode);
            if (expiration == null) {
                return false;
            }

            // clear then setTime starts from the exact expiration instant. Adding a day means a
            // key dated day D counts as expired only after the start of day D+1 in local time.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTime(expiration);
            cal.add(Calendar.DAY_OF_MONTH, 1); // add one day since the expiration date is valid until 23:59:59 of that day

            // Expiry is measured against the current clock, not the snapshot date.
            Calendar now = Calendar.getInstance();
            Date current = now.getTime();

            return cal.getTime().before(current);
        }
        default:
            return false;
        }
    }

    private static boolean isMaintenanceLapsed(DecodedLicense decode, Date snapshotDate) {
        Date expiration = LicenseFields.getMaintenanceDate(decode);
        if (expiration == null) {
            return false;
        }

        // snapshotDate must not be null, since Date.before dereferences it. With maintenance dated
        // day D, a snapshot anywhere in day D is not lapsed, while one after the start of day D+1
        // is.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(expiration);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // add one day since the expiration date is valid until 23:59:59 of that day
        return cal.getTime().before(snapshotDate);
    }

    private static boolean isTrialKey(DecodedLicense decode) {
        switch (decode.getFormatVersion()) {
        case 1:
            return LicenseFields.isTrial(decode);
        default:
            return false;
        }
    }

    private long readIssueTime(DecodedLicense decode) {
        switch (decode.getFormatVersion()) {
        case 1:
            return LicenseFields.getIssueTime(decode);
        default:
            return 0;
        }
    }

    private static boolean isEmailMatching(DecodedLicense decode, String licenseVer, String version) {
        // Either string being null makes the check fail rather than throw.
        if (licenseVer == null || version == null) {
            // invalid argument
            return false;
        }

        switch (decode.getFormatVersion()) {
        case 1: {
            // The key stores a user hash, and it matches only when the hash computed from these
            // two strings equals it.
            int emailSum = LicenseFields.computeUserHash(licenseVer, version);
            int userEmail = LicenseFields.getUserHash(decode);
            return emailSum == userEmail;
        }
        default:
            return false;
        }
    }

    private long readMaintenanceTime(DecodedLicense decode) {
        switch (decode.getFormatVersion()) {
        case 1:
            return LicenseFields.getMaintenanceTime(decode);
        default:
            return 0;
        }
    }

    private Product readProduct(DecodedLicense decode) {
        Product p;
        try {
            p = Product.fromCode(readVersionCode(decode));
        } catch (RuntimeException ignore) {
            p = null;
        }
        return p;
    }

    private int readVersionCode(DecodedLicense decode) {
        switch (decode.getFormatVersion()) {
        case 1:
            return LicenseFields.getProductCode(decode);
        default:
            return 0;
        }
    }

    /**
     * Only format 1 is accepted, so the constructor reaches the helpers above only for format 1
     * keys.
     */
    private static boolean isKeyFormatValid(DecodedLicense decode) {
        switch (decode.getFormatVersion()) {
        case 1:
            return LicenseFields.isWellFormed(decode);
        default:
            return false;
        }
    }
}
