/*
 * A LicenseSession doing a plain OLicense.checkout; getProductString supplies "SimDiff LT-3.0"
 * when the product is SIMDIFF_LT.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;

public class SimDiffLtLicense extends LicenseSession{
	
	public SimDiffLtLicense(String productName, int licenseCount, Product prodId) {
		super(productName, licenseCount, prodId);
	}

	@Override
	protected boolean acquireLock(int lockMode, boolean trace) throws OLicenseException {
		return OLicense.getInstance().checkout(getProductName(),
				getLicenseCount(), getProductString(),
				lockMode, trace);
	}
	
}
