package jaltalio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.SimMerge;

/**
 * A licence server check-out that this process already holds, shared by its licence sessions. A
 * session that checks out a licence publishes it as a file in the "checkouts" folder of the app
 * data directory; a later session of the same edition and lock type acquires that check-out
 * instead of a second server seat. Only check-outs published by this process count, so a file
 * alone never stands for a licence.
 */
class LocalLicense {

	private static final Logger LOG = LoggerFactory.getLogger(LocalLicense.class);

	/**
	 * Shared by all instances and threads of this process; a file written by another process is
	 * never in it.
	 */
	private static final Set<Path> published = ConcurrentHashMap.newKeySet();

	private final Product product;
	/**
	 * Only acquire sets this to true; release and a failed acquire clear it.
	 */
	private boolean locked = false;

	LocalLicense(Product product) {
		this.product = product;
	}

	/**
	 * Acquires the check-out of this process for the product's edition and the lock type, if it
	 * is still published.
	 */
	boolean acquire(int lockType) {
		Edition edition = LicenseManager.toEdition(product);
		// A product with no edition cannot have a check-out.
		if (edition == null) {
			locked = false;
		} else {
			Path path = checkoutPath(lockType, edition);
			// Both must hold: published by this process and the file still on disk, so deleting
			// the file ends the sharing.
			locked = published.contains(path) && Files.isRegularFile(path);
		}
		return locked;
	}

	void release() {
		locked = false;
	}

	boolean isLocked() {
		return locked;
	}

	/**
	 * Publishes the check-out this process holds; the file names the process and the time. Returns
	 * null if the file cannot be written.
	 */
	static Path publishCheckout(int lockType, Edition edition) {
		Path path = checkoutPath(lockType, edition);
		try {
			Files.createDirectories(path.getParent());
			// Overwrites an existing file of the same edition and lock type.
			Files.writeString(path, "pid=" + ProcessHandle.current().pid() + "\ntime=" + System.currentTimeMillis() + "\n");
			// Added only after the write succeeded, so a failed write is never acquired.
			published.add(path);
			return path;
		} catch (IOException e) {
			LOG.warn("Unable to publish the licence check-out " + path, e);
			return null;
		}
	}

	private static Path checkoutPath(int lockType, Edition edition) {
		// The name is the edition name, "-" and the lock type, e.g. lock type 2 gives a name
		// ending "-2.checkout".
		return SimMerge.getAppDataDirectory().toPath().resolve("checkouts").resolve(edition.name() + "-" + lockType + ".checkout");
	}
}
