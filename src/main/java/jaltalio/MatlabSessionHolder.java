/*
 * Caches one MATLAB install for a session, resolving a new one whenever none is cached or the
 * cached one reports itself unavailable. acquireMatlab does the lazy resolution: it needs a
 * version source and asks the resolver for an install matching the highest of the source's three
 * model versions. getMatlab without a window only hands back what an earlier acquire or setMatlab
 * stored.
 */
package jaltalio;

import java.awt.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatlabSessionHolder {

	private static final Logger LOG = LoggerFactory.getLogger(MatlabSessionHolder.class);

	private MatlabInstall matlab;
	private FileReviewSource versionSource;

	public MatlabSessionHolder(FileReviewSource versionSource) {
		this.versionSource = versionSource;
	}

	public MatlabInstall acquireMatlab(Window parent) {
		// A cached install that has since become unavailable is resolved again, so a stale one is
		// not handed out.
		if (matlab == null || !matlab.isAvailable()) {
			if (versionSource == null) {
				throw new UnsupportedOperationException();
			}
			SimVersion vnBase = versionSource.getBaseVersion();
			SimVersion vnTarget = versionSource.getTargetVersion();
			SimVersion vnContrib = versionSource.getContribVersion();
			// maxVersion skips nulls, so for example base 9.3, target 10.1 and no contrib version
			// yield 10.1.
			SimVersion ml = ModelUtils.maxVersion(vnBase, vnTarget, vnContrib);
			MatlabInstallResolver resolver = new MatlabInstallResolver(parent);
			MatlabInstall match = resolver.resolveInstall(ml);
			if (match == null) {
				String logInfo = "No MATLAB installation found to work with following Simulink model versions.\n  vnBase: "
						+ vnBase.toString() + "\n  vnTarget: " + vnTarget.toString() + "\n  vnContrib: " + vnContrib.toString();
				LOG.info(logInfo);
			}
			// A null result is stored as well, so the next call tries to resolve again.
			matlab = match;
		}
		return matlab;
	}

	public MatlabInstall getMatlab() {
		if (versionSource == null) {
			throw new UnsupportedOperationException();
		}
		// Throws until acquireMatlab or setMatlab has stored an install.
		if (matlab == null) {
			throw new IllegalStateException();
		}
		return matlab;
	}

	/** As acquireMatlab: the install in use, asking the user for one when needed. */
	public MatlabInstall getMatlab(Window parent) {
		return acquireMatlab(parent);
	}

	/** The install in use, or null before one is acquired. */
	public MatlabInstall getInstallation() {
		return matlab;
	}

	public boolean isSession(MatlabInstall install) {
		return install.equals(matlab);
	}

	public void setMatlab(MatlabInstall matlab) {
		this.matlab = matlab;
	}

}
