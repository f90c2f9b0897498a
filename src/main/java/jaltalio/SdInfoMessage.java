package jaltalio;

import java.util.HashMap;

import com.garravik.product.simmerge.ModelListener;

/**
 * Usage message describing one comparison: user interface, session mode and model traits.
 */
class SdInfoMessage extends DataMessage {
	private final ModelListener merge;
	private final ModelDocument base;
	private final ModelDocument target;
	private final ModelDocument contributor;

	SdInfoMessage(LicenseReporter reporter, ModelListener merge, ModelDocument base, ModelDocument target,
			ModelDocument contributor) {
		this.merge = merge;
		this.base = base;
		this.target = target;
		this.contributor = contributor;
	}

	@Override
	public HashMap getParameters() {
		// Each call builds a new map holding the single key sdInfoBatch, made from the merge and
		// the three documents.
		HashMap params = new HashMap();
		params.put("sdInfoBatch", LicenseReporter.buildBatchInfo(merge, base, target, contributor));
		return params;
	}
}
