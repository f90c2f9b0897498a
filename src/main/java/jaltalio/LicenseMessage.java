package jaltalio;

import java.util.HashMap;

/**
 * Usage message with the user and host information and the license in use.
 */
class LicenseMessage extends DataMessage {
	private final LicenseReporter reporter;

	LicenseMessage(LicenseReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public HashMap getParameters() {
		// Built on each call, so host and licence are read when the message is sent.
		HashMap params = new HashMap();
		params.put("sdInfoHost", reporter.buildHostInfo());
		params.put("sdInfoLicense", reporter.formatLicense(reporter.getLicenseInfo()));
		return params;
	}
}
