package jaltalio;

import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.LicenseManager;

/**
 * Whether the licensed edition includes auditing (Professional, Team or Review).
 */
public class DiffChecks {

	private DiffChecks() {
	}

	public static boolean hasLicense() {
		// The licence manager is asked on each call; nothing is cached here.
		return Edition.isProfessionalTeamOrReview(LicenseManager.getInstance().getEdition());
	}

	public static boolean isAuditingAvailable() {
		return hasLicense();
	}
}
