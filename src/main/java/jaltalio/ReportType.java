package jaltalio;

/**
 * Kinds of report and export, as named in the usage reports.
 */
public enum ReportType {
	/** HTML change report. */
	HTML,
	/** XML change report. */
	XML,
	/** M-file change report. */
	M,
	/** Peer review file. */
	PROGRAM_REPORT,
	/** Highlighted models export. */
	HMODELS,
	/** Peer review load. */
	PRL,
	/** Element snapshot. */
	SNAP;
}
