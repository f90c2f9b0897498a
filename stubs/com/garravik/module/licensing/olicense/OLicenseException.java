/*
 * STAND-IN: part of the stand-in for the OLicense licence-server client (see OLicense). Not the
 * real client library.
 */
package com.garravik.module.licensing.olicense;

/**
 * A refusal or failure reported by the licence-server client.
 */
public class OLicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public OLicenseException(String message) {
		super(message);
	}
}
