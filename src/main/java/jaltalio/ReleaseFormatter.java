package jaltalio;

/** Formats Matlab releases as their release name. */
class ReleaseFormatter extends TableCellFormatter {

	@Override
	protected String format(Object value) {
		if (value == null) {
			return "";
		}
		// Null is shown as empty. Any other value must be a MatlabVersion.
		MatlabVersion roi = (MatlabVersion) value;
		return roi.getRelease();
	}
}
