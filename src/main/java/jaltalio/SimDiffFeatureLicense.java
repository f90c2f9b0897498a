/*
 * A LicenseSession whose server checkout asks OLicense.checkoutFeature for one named feature,
 * along with the product name, count, product string and lock mode.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;

public class SimDiffFeatureLicense extends LicenseSession{
	private final String featureName;
	
	public SimDiffFeatureLicense(String productName,
			int licenseCount, Product prodId, String featureName) {
		super(productName, licenseCount, prodId);
		this.featureName = featureName;
	}

	@Override
	protected boolean acquireLock(int lockMode, boolean trace) throws OLicenseException {
		// The trace flag comes from acquire, which passes whether the program runs from the
		// command line.
		return OLicense.getInstance().checkoutFeature(getProductName(),
				getLicenseCount(), getProductString(), 
				featureName, lockMode, trace);
	}

	public String getFeatureName(){
		return featureName;
	}
}
