package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.SimMerge;

/**
 * Usage message with the program version and edition and the MATLAB installations known.
 */
class DataBatch1Report extends DataMessage {

	/**
	 * The reporter is not kept; every value comes from a static call.
	 */
	DataBatch1Report(LicenseReporter reporter) {
	}

	@Override
	public HashMap getParameters() {
		// Each key is a placeholder name; the values are read fresh on every call.
		HashMap params = new HashMap();
		params.put("sdInfoVersion", SimMerge.getVersion().toString());
		params.put("sdInfoEdition", LicenseReporter.getEditionLabel());
		params.put("sdInfoInstalls", LicenseReporter.installsSummary());
		return params;
	}
}
