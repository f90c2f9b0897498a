/*
 * Decodes a license key into an immutable summary of its format version, product, license kind and
 * expiration and maintenance dates. decode reads the key's version and hands it to one of three
 * format-specific readers, and any other version is logged and rejected with
 * UnsupportedVersionException. The query methods then classify the kind through LicenseValidator
 * or by comparing it with TRIAL.
 */
package jaltalio;

import java.security.GeneralSecurityException;
import java.util.Date;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Summary of a decoded license key.
 */
public class License {

    private static final Logger LOG = LoggerFactory.getLogger(License.class);

    /**
     * Decodes a license key of a supported version.
     */
    @SneakyThrows
    public static License decode(String key) throws LicenseException {
        // Lombok's SneakyThrows on decode lets checked exceptions from the calls below propagate
        // without being declared.
        int version = KeyParser.getVersion(key);
        switch (version) {
            case 1: {
                try {
                    return fromVersionOne(DecodedLicense.decode(key));
                } catch (GeneralSecurityException e) {
                    throw new LicenseException(e.getClass().getSimpleName() + " while encoding/decoding version " + version + " license key: " + key);
                }
            }
            case 4: {
                // Format 4 is read as a LicenseKeyV1 and format 5 as a LicenseKeyV2. In both cases
                // the product and kind then come from LicenseValidator.
                LicenseKeyV1 v1 = (LicenseKeyV1) KeyParser.parse(LicenseKeyV1.class, key);
                return fromVersionFour(v1);
            }
            case 5: {
                LicenseKeyV2 v2 = (LicenseKeyV2) KeyParser.parse(LicenseKeyV2.class, key);
                return fromVersionFive(v2);
            }
            default: {
                String msg = "Unable to decode version " + version + " license key: " + key;
                UnsupportedVersionException exception = new UnsupportedVersionException(msg);
                LOG.error("", exception);
                throw exception;
            }
        }
    }

    private static License fromVersionOne(DecodedLicense decode) {
        int productCode = LicenseFields.getProductCode(decode);
        Product product = Product.fromCode(productCode);

        boolean trial = LicenseFields.isTrial(decode);
        // Format 1 carries only a trial flag, so it maps to TRIAL or NAMED_USER and never to any
        // other kind.
        LicenseKind licenseType = trial?LicenseKind.TRIAL:LicenseKind.NAMED_USER;

        Date expirationDate = LicenseFields.getExpirationDate(decode);
        Date maintenanceDate = LicenseFields.getMaintenanceDate(decode);
        return new License(1, product, licenseType, expirationDate, maintenanceDate);
    }

    private static License fromVersionFour(LicenseKeyV1 key) {
        Product product = LicenseValidator.getProduct(key);
        LicenseKind licenseType = LicenseValidator.getLicenseType(key);
        Date expirationDate = key.getExpirationDate();
        Date maintenanceDate = key.getMaintenanceDate();
        return new License(4, product, licenseType, expirationDate, maintenanceDate);
    }

    private static License fromVersionFive(LicenseKeyV2 key) {
        Product product = LicenseValidator.getProduct(key);
        LicenseKind licenseType = LicenseValidator.getLicenseType(key);
        Date expirationDate = key.getExpirationDate();
        Date maintenanceDate = key.getMaintenanceDate();
        return new License(5, product, licenseType, expirationDate, maintenanceDate);
    }

    public final int version;
    public final Product product;
    public final LicenseKind licenseType;
    public final Date expirationDate;
    public final Date maintenanceDate;

    private License(int version, Product product, LicenseKind licenseType,
        Date expirationDate, Date maintenanceDate) {
        this.version = version;
        this.product = product;
        this.licenseType = licenseType;
        this.expirationDate = expirationDate;
        this.maintenanceDate = maintenanceDate;
    }

    public boolean isAcceptedType() {
        return LicenseValidator.isNamedUserType(licenseType);
    }

    public boolean isFloating() {
        // True when LicenseValidator classes the kind as node-locked.
        return LicenseValidator.isNodeLockedType(licenseType);
    }

    public boolean isTrial() {
        return licenseType == LicenseKind.TRIAL;
    }

    /**
     * True only for a non-trial license that carries an expiration date, so a trial with a date
     * gives false.
     */
    public boolean isExpiring() {
        return !isTrial() && expirationDate != null;
    }

}
