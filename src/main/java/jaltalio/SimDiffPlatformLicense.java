/*
 * A LicenseSession doing a plain OLicense.checkout that refuses server checkout on restricted
 * platforms.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;
import com.garravik.module.platform.Platform;

public class SimDiffPlatformLicense extends LicenseSession{
	public SimDiffPlatformLicense(String productName, int licenseCount, Product prodId) {
		super(productName, licenseCount, prodId);
	}
	
	@Override
	protected boolean acquireLock(int lockMode, boolean trace) throws OLicenseException {
		return OLicense.getInstance().checkout(getProductName(),
				getLicenseCount(), getProductString(), 
				lockMode, trace);
	}
	@Override
	protected boolean canAcquire(){
		return !Platform.isRestrictedPlatform();
	}
}
