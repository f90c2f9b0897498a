/*
 * Checks license keys against the running product, the platform, dates and host credentials.
 * validateKey picks a key class from the format version read from the text, parses the key and
 * passes it to validateLicense. validateLicense runs every check and ORs each failure into one
 * LicenseCheckResult rather than stopping at the first. The classification helpers are public, so
 * LicenseCheckResult reuses them when it words its messages.
 */
package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.SimMerge;

import java.util.Calendar;
import java.util.Date;

public class LicenseValidator {

	public static LicenseCheckResult validateKey(String keyText, String hostId,
			Date date) {
		try {
			int keyVersion = KeyParser.getVersion(keyText);
			// Version 4 parses as LicenseKeyV1 and version 5 as LicenseKeyV2; any other version
			// returns just VERSION_MISMATCH, without parsing.
			switch (keyVersion) {
			case 4:
				LicenseKey lk1 = (LicenseKey) KeyParser.parse(LicenseKeyV1.class, keyText);
				return validateLicense(lk1, hostId, date);
			case 5:
				LicenseKey lk2 = (LicenseKey) KeyParser.parse(LicenseKeyV2.class, keyText);
				return validateLicense(lk2, hostId, date);

			default:
				LicenseCheckResult res = new LicenseCheckResult();
				res.addError(LicenseCheckResult.ERROR_KEY_VERSION_MISMATCH);
				return res;
			}

		} catch (LicenseException ex) {
			LicenseCheckResult res = new LicenseCheckResult();
			res.addError(LicenseCheckResult.ERROR_KEY_GENERIC);
			return res;
		}
	}

	public static LicenseCheckResult validateLicense(LicenseKey key,
			String hostId, Date date) {
		LicenseCheckResult res = new LicenseCheckResult();
		res.license = key;
		// The checks are independent: a key with an unknown product and a disallowed type gets 4|8
		// = 12.
		if (!isProductAllowed(getProduct(key)))
			res.addError(LicenseCheckResult.ERROR_KEY_PRODUCT_INVALID);
		if (!isAllowedLicenseType(getLicenseType(key)))
			res.addError(LicenseCheckResult.ERROR_KEY_LIKTYPE_INVALID);
		// This flag comes from the key's expiration date measured against the current clock, not
		// against the date argument.
		if (isKeyExpired(key))
			res.addError(LicenseCheckResult.ERROR_KEY_NO_MAINTENANCE);
		// A missing maintenance date and an expired one are mutually exclusive flags.
		if (key.getMaintenanceDate() == null)
			res.addError(LicenseCheckResult.ERROR_KEY_NO_MAINTENANCE_DATE);
		else if (isMaintenanceExpired(key, date))
			res.addError(LicenseCheckResult.ERROR_KEY_EXPIRED);
		LicenseKind lt = getLicenseType(key);
		if (isNamedUserType(lt)) {
			// A named-user key must hold the credential "<license version>;<hostId>", where hostId
			// is the caller's argument.
			boolean namedUserOk = hasFeatureValue(key,
					HostInfo.getLicenseVersion(), hostId);
			if (!namedUserOk)
				res.addError(LicenseCheckResult.ERROR_KEY_USER_INVALID);
		}
		if (isNodeLockedType(lt)) {
			// A node-locked key passes if either the machine's host id or its UUID is a credential
			// on the key.
			boolean nodeLockedOk = hasFeature(key, HostInfo.getHostId())
					|| hasFeature(key, HostInfo.getUuid());
			if (!nodeLockedOk)
				res.addError(LicenseCheckResult.ERROR_KEY_USER_INVALID);
		}
		return res;
	}

	public static boolean isNamedUserType(LicenseKind type) {
		if (type == null)
			return false;
		switch (type) {
		case NETWORK_NAMED_USER:
		case NAMED_USER:
		case NETWORK_CONCURRENT_NU:
			return true;
		default:
			return false;
		}
	}

	public static boolean isNodeLockedType(LicenseKind type) {
		if (type == null)
			return false;
		switch (type) {
		case NODE_LOCKED_OL:
		case NETWORK_NODE_LOCKED:
		case NETWORK_CONCURRENT_NL:
			return true;
		default:
			return false;
		}
	}

	public static boolean isProductAllowed(Product product) {
		if (product == null)
			return false;
		// In automation mode only the two automation products are accepted, and the
		// single-platform one is refused on restricted platforms.
		if (SimMerge.isAutomation()) {
			switch (product) {
			case SIMDIFF_AUTOMATION:
				return !Platform.isRestrictedPlatform();
			case SIMDIFF_AUTOMATION_MULTIPLATFORM:
				return true;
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
			return !Platform.isRestrictedPlatform();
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

	public static boolean hasExpirationDate(LicenseKey key) {
		return key.getExpirationDate() != null;
	}

	/**
	 * Only NAMED_USER and NODE_LOCKED_OL pass, so the network kinds the helpers above recognise
	 * are still rejected here.
	 */
	public static boolean isAllowedLicenseType(LicenseKind lt) {
		if (lt == null)
			return false;
		switch (lt) {
		case NAMED_USER:
		case NODE_LOCKED_OL:
			return true;
		default:
			return false;
		}
	}

	public static Product getProduct(LicenseKey key) {
		// Returns null when the key or its product info is missing.
		if (key != null && key.getProductInfo() != null)
			return Product.forId(key.getProductInfo().productId);
		return null;

	}

	public static LicenseKind getLicenseType(LicenseKey key) {
		if (key != null && key.getLicenseTypeInfo() != null)
			return LicenseKind.fromId(key.getLicenseTypeInfo().licenseTypeId);
		return null;

	}

	private static boolean hasFeatureValue(LicenseKey key, String prefix,
			String value) {
		try {
			// The prefix and value are joined with a semicolon; a LicenseException counts as no
			// match.
			return key.checkCredential(prefix + ";" + value);
		} catch (LicenseException ex) {
			return false;
		}
	}

	private static boolean hasFeature(LicenseKey key, String value) {
		try {
			return key.checkCredential(value);
		} catch (LicenseException ex) {
			return false;
		}
	}

	private static boolean isKeyExpired(LicenseKey key) {
		if (key.getExpirationDate() == null)
			return false;
		return isDateExpired(key.getExpirationDate());
	}

	// the maintenance date itself still counts as covered
	private static boolean isMaintenanceExpired(LicenseKey key, Date date) {
		if (key.getMaintenanceDate() == null)
			return false;
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(key.getMaintenanceDate());
		// For a maintenance date of D 00:00 the cutoff becomes D+1 00:00; a date exactly at the
		// cutoff is not expired, while one second later is.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime().before(date);
	}

	// the expiry date itself still counts as valid
	private static boolean isDateExpired(Date expiryDate) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(expiryDate);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		// Compared with the clock at call time, so the same key can pass now and fail later.
		Date currentDate = Calendar.getInstance().getTime();
		return cal.getTime().before(currentDate);
	}

}
