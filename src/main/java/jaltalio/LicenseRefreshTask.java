/*
 * Runs periodically, with 240000 passed to RefreshTask, to keep a LicenseSession's lock alive.
 * When the session holds a server lock, it renews that lock and republishes the checkout file;
 * otherwise it re-acquires the local license with the same lock mode.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.product.simmerge.LicenseManager;

final class LicenseRefreshTask extends RefreshTask {
	final LicenseSession owner;
	private final int lockMode;

	public LicenseRefreshTask(LicenseSession owner, int lockMode) {
		super(240000);
		this.owner = owner;
		this.lockMode = lockMode;
	}

	@Override
	protected void refresh(){
		boolean ok;
		if (owner.acquired) {
			ok = OLicense.getInstance().renew();
			if (ok)
				owner.checkoutPath = LocalLicense.publishCheckout(
					lockMode, LicenseManager.toEdition(owner.product));
		} else {
			ok = owner.localLicense!=null? 
				owner.localLicense.acquire(lockMode):false;
		}
	}
}
