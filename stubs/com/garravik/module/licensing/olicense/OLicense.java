/*
 * STAND-IN: this replaces the client of the OLicense licence server, a native library that these
 * machines do not have. It ALWAYS REFUSES: initialize works and records its folder; every
 * check-out is refused with OLicenseException, every renewal fails, the host identifiers that only
 * the native client computes are refused with OLicenseException, and deactivation reports that it
 * is unavailable (UnsupportedOperationException). No licence can be obtained through it.
 */
package com.garravik.module.licensing.olicense;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the licence-server client singleton; it refuses every licence.
 */
public final class OLicense {
	private static final Logger log = LoggerFactory.getLogger(OLicense.class);
	private static final String UNAVAILABLE = "The OLicense licence-server client is not available";
	private static final OLicense instance = new OLicense();

	private File libraryDir;
	private String lastError = "";

	private OLicense() {
	}

	/** Records the folder of the client's native library. */
	public static void initialize(File libraryDir) {
		instance.libraryDir = libraryDir;
		log.info("OLicense stand-in initialized with library folder " + libraryDir + "; every licence is refused");
	}

	public static OLicense getInstance() {
		return instance;
	}

	/** Refuses the check-out of the product. */
	public boolean checkout(String productName, int licenseCount, String productString, int lockMode,
			boolean trace) throws OLicenseException {
		throw refuse("check-out of " + productName);
	}

	/** Refuses the check-out of the product feature. */
	public boolean checkoutFeature(String productName, int licenseCount, String productString,
			String featureName, int lockMode, boolean trace) throws OLicenseException {
		throw refuse("check-out of feature " + featureName + " of " + productName);
	}

	/** Refuses the check-out of the shared product feature. */
	public boolean checkoutSharedFeature(String productName, int licenseCount, String productString,
			String featureName, int lockMode, boolean trace) throws OLicenseException {
		throw refuse("check-out of shared feature " + featureName + " of " + productName);
	}

	/** The refusal of the last request. */
	public String getLastError() {
		return lastError;
	}

	/** Releases the held check-out; none is ever held. */
	public void release() {
		log.debug("OLicense release: no check-out is held");
	}

	/** Releases the check-out if it is idle; none is ever held, so nothing is released. */
	public boolean releaseIfIdle() {
		log.debug("OLicense releaseIfIdle: no check-out is held");
		return false;
	}

	/** Fails to renew: no check-out is held. */
	public boolean renew() {
		lastError = UNAVAILABLE + ": renewal refused";
		log.warn(lastError);
		return false;
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}

	public String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	/** Refused: only the native client computes the host ID. */
	public String getHostId() throws OLicenseException {
		throw refuse("host ID");
	}

	/** Refused: only the native client computes the machine UUID. */
	public String getUuid() throws OLicenseException {
		throw refuse("machine UUID");
	}

	/** Refused: only the native client computes the host name ID. */
	public String getHostNameId() throws OLicenseException {
		throw refuse("host name ID");
	}

	/** Deactivation is unavailable without the licence server. */
	public void requestDeactivation() {
		throw new UnsupportedOperationException(UNAVAILABLE + ": deactivation is unavailable");
	}

	private OLicenseException refuse(String request) {
		lastError = UNAVAILABLE + " (library folder " + libraryDir + "): " + request + " refused";
		log.warn(lastError);
		return new OLicenseException(lastError);
	}
}
