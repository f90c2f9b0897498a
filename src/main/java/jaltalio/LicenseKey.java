package jaltalio;

import java.util.Date;

import org.json.JSONArray;

/**
 * A licence key of format version 4 or 5: product, licence kind, dates and the credentials (user
 * or machine) it is issued to.
 */
public abstract class LicenseKey {

	/**
	 * The product part of a key.
	 */
	public static final class ProductInfo {
		public final int productId;

		ProductInfo(int productId) {
			this.productId = productId;
		}
	}

	/**
	 * The licence kind part of a key.
	 */
	public static final class LicenseTypeInfo {
		public final int licenseTypeId;

		LicenseTypeInfo(int licenseTypeId) {
			this.licenseTypeId = licenseTypeId;
		}
	}

	/**
	 * Shared with the subclasses, which only decide how a stored credential matches.
	 */
	protected final DecodedLicense decoded;

	protected LicenseKey(DecodedLicense decoded) {
		this.decoded = decoded;
	}

	/**
	 * The last day the key is valid, or null if it does not expire.
	 */
	public Date getExpirationDate() {
		return decoded.getDate("expires");
	}

	/**
	 * The last day of maintenance, or null.
	 */
	public Date getMaintenanceDate() {
		return decoded.getDate("maintenance");
	}

	public ProductInfo getProductInfo() {
		// Null when the key names no product; getInt throws if the field is not a number.
		return decoded.fields().has("product") ? new ProductInfo(decoded.fields().getInt("product")) : null;
	}

	public LicenseTypeInfo getLicenseTypeInfo() {
		return decoded.fields().has("licenseType") ? new LicenseTypeInfo(decoded.fields().getInt("licenseType")) : null;
	}

	/**
	 * Whether the key is issued to the credential.
	 */
	public boolean checkCredential(String credential) throws LicenseException {
		JSONArray credentials = decoded.fields().optJSONArray("credentials");
		// A key without a credentials array cannot be checked at all, which is not the same as no
		// match (false).
		if (credentials == null) {
			throw new LicenseException("The licence key holds no credentials");
		}
		for (int i = 0; i < credentials.length(); i++) {
			// getString throws if an entry is not a string. An empty array gives false.
			if (matches(credentials.getString(i), credential)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a credential stored in the key stands for the given one.
	 */
	protected abstract boolean matches(String stored, String credential);
}
