/*
 * STAND-IN: part of the stand-in for the OLicense licence-server client (see OLicense). Not the
 * real client library.
 */
package com.garravik.module.licensing.olicense;

/**
 * The licence server did not answer in time.
 */
public class OLicenseTimeoutException extends OLicenseException {
	private static final long serialVersionUID = 1L;

	public OLicenseTimeoutException(String message) {
		super(message);
	}
}
