/*
 * A LicenseSession whose server checkout asks OLicense.checkoutSharedFeature for the named
 * feature, along with the product name, count, product string, lock mode and trace flag.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;

public class SimDiffSharedFeatureLicense extends LicenseSession {
	private final String featureName;

	public SimDiffSharedFeatureLicense(String productName,
			int licenseCount, Product prodId, String featureName) {
		super(productName, licenseCount, prodId);
		this.featureName = featureName;
	}

	@Override
	protected boolean acquireLock(int lockMode, boolean trace) throws OLicenseException {
		// Differs from SimDiffFeatureLicense only in calling checkoutSharedFeature instead of
		// checkoutFeature.
		return OLicense.getInstance().checkoutSharedFeature(getProductName(),
				getLicenseCount(), getProductString(),
				featureName, lockMode, trace);
	}

	public String getFeatureName() {
		return featureName;
	}

}
