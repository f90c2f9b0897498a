package jaltalio;

/**
 * Audit progress shown in a report: how many items are audited, and how many of them are accepted
 * or rejected.
 */
public class ReportStyle {
	private final int auditedCount;
	private final int acceptedCount;
	private final int rejectedCount;

	/**
	 * The counts are stored as given; no range or sum is checked.
	 */
	public ReportStyle(int auditedCount, int acceptedCount, int rejectedCount) {
		this.auditedCount = auditedCount;
		this.acceptedCount = acceptedCount;
		this.rejectedCount = rejectedCount;
	}

	public int getAuditedCount() {
		return auditedCount;
	}

	public int getAcceptedCount() {
		return acceptedCount;
	}

	public int getRejectedCount() {
		return rejectedCount;
	}
}
