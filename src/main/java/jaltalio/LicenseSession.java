/*
 * Base for licences that try a local license first and fall back to a server checkout through
 * OLicense. acquire ends either with localLicense set and acquired false, or with acquired true, a
 * published checkout file and a LockStore entry. Both outcomes start a LicenseRefreshTask, which
 * reads these same fields. release and releaseIfUnused undo whichever path was taken. Subclasses
 * supply only acquireLock and may refuse the server path through canAcquire.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;
import com.garravik.module.licensing.olicense.OLicenseTimeoutException;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LicenseSession extends LicenseBase {
	private static final Logger LOG = LoggerFactory
			.getLogger(SimDiffFeatureLicense.class);

	private final String productName;
	private final int licenseCount;
	final Product product;

	boolean acquired = false;

	LocalLicense localLicense = null;

	Path checkoutPath = null;

	private RefreshTask refreshTask = null;
	
	public LicenseSession(String productName, int licenseCount,
			Product prodId) {
		this.productName = productName;
		this.licenseCount = licenseCount;
		this.product = prodId;
	}

	@Override
	public boolean acquire(int lockType) {
		// Clears any earlier error, so a successful acquire leaves none behind.
		setErrorMessage((String)null);
		LocalLicense local = new LocalLicense(product);
		// A local license wins outright: no product check, no canAcquire and no server call are
		// made.
		if (local.acquire(lockType)) {
			acquired = false;
			localLicense = local;
			refreshTask = new LicenseRefreshTask(this, lockType);
			refreshTask.start(); 
			return true;
		}

		// The product and canAcquire are checked only before a server checkout; if either fails,
		// this returns false without setting an error message here.
		if (!isProductAllowed(product))
			return false;

		if (!canAcquire()) {
			return false;
		}

		try {
			// This local variable shadows the field, which is set only on success below; whether
			// the program runs from the command line is passed as the trace flag.
			boolean acquired = acquireLock(lockType, SimMerge.isCommandLine());

			if (acquired) {
				this.acquired = true;
				checkoutPath = LocalLicense.publishCheckout(lockType, LicenseManager.toEdition(product));
				refreshTask = new LicenseRefreshTask(this, lockType);
				refreshTask.start();
				LockStore.store(lockType, LicenseManager.toEdition(product));
				return true;
			}

			/*
			 * the checkout returned false without throwing; report the
			 * server's error message
			 */
			String errorMessage = OLicense.getInstance().getLastError();
			LOG.error("Could not acquire OLicense lock: " + errorMessage);
			setErrorMessage(new ServerErrorMessage(errorMessage).getMessage());
			// The server session is released after every failed checkout, whether the checkout
			// returned false or threw.
			OLicense.getInstance().release();
			return false;
		} catch (OLicenseException ex) {
			OLicense.getInstance().release();
			// A timeout gets its own message; every other OLicenseException gets the generic one.
			if (ex instanceof OLicenseTimeoutException) {
				setErrorMessage(LocalizedMessages.translateGlobal(MessageKey.msg_err_ol_timeout));
				return false;
			}
			setErrorMessage(LocalizedMessages.translateGlobal(MessageKey.msg_err_ol_generic));
			return false;
		}
	}

	protected boolean canAcquire(){
		return true;
	}

	protected abstract boolean acquireLock(int lockType, boolean trace)
			throws OLicenseException;

	@Override
	public void release() {
		// Only one path is undone: the server path deletes the checkout file and stops the
		// refresh, while the local path releases the local license and stops the refresh.
		if (acquired) {
			OLicense.getInstance().release();
			releaseResources();
		} else if (localLicense != null) {
			localLicense.release();
			localLicense = null;
			releaseRefresh();
		}
	}

	@Override
	public void releaseIfUnused() {
		// The server lock is dropped only if OLicense reports it idle; when it is not, the local
		// branch is still tried.
		if (acquired && OLicense.getInstance().releaseIfIdle()) {
			releaseResources();
		} else if (localLicense != null) {
			localLicense.release();
			localLicense = null;
			releaseRefresh();
		}
	}

	private void releaseResources(){
		// A failed delete is only logged, and the refresh task is still stopped after it.
		if (checkoutPath != null) {
			try {
				Files.deleteIfExists(checkoutPath);
			} catch (IOException e) {
				LOG.warn("Unable to delete published checkout: " + checkoutPath);
			}
		}
		if (refreshTask != null){
			refreshTask.stop();
			refreshTask = null;
		}
	}

	private void releaseRefresh(){
		if (refreshTask != null){
			refreshTask.stop();
			refreshTask = null;
		}
	}

	/**
	 * A server licence is checked by the server when it is acquired; here only its product is.
	 */
	@Override
	public boolean validate(int validationDate) {
		// validationDate is not used here.
		if (!isValid()) {
			setErrorMessage(LocalizedMessages.formatGlobal(MessageKey.msg_err_key_product_not_accepted, product));
			return false;
		}
		return true;
	}

	@Override
	public boolean isValid() {
		return isProductAllowed(product);
	}

	@Override
	public boolean allowsOffline() {
		return false;
	}

	@Override
	public long getExpiry() {
		return 0;
	}

	@Override
	public boolean isTrial() {
		return false;
	}

	@Override
	public long getLeaseDuration() {
		return 0;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public boolean isLocked() {
		// True for a server lock, or for a local license that reports itself locked.
		return acquired || (localLicense!=null && localLicense.isLocked());
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public Product getProduct(){
		return product;
	}

	public String getProductName() {
		return productName;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	protected String getProductString() {
		Product p = product;
		// Two products map to fixed strings that are sent to the server; every other product sends
		// its licenseName.
		switch (p) {
		case SIMDIFF:
			return "SimDiff-3.0";
		case SIMDIFF_LT:
			return "SimDiff LT-3.0";
		default:
			return p.licenseName;
		}
	}

	public boolean isAcquired(){
		// Reflects only the local-license path, so a server checkout by itself leaves this false.
		return localLicense!=null;
	}
}
