/*
 * A LicenseSession whose acquireLock forwards the name, count, product string, lock mode and trace
 * flag to OLicense.checkout, with no extra acquire condition.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;

public class SimDiffLicense extends LicenseSession {
	
	public SimDiffLicense(String productName, int licenseCount, Product prodId) {
		super(productName, licenseCount, prodId);
	}
	
	@Override
	protected boolean acquireLock(int lockMode, boolean trace) throws OLicenseException {
		return OLicense.getInstance().checkout(getProductName(),
				getLicenseCount(), getProductString(),
				lockMode, trace);
	}
}
