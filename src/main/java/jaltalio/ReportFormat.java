/*
 * Report formats; the options panel produces only HTML_LEGACY and XML.
 */
package jaltalio;

public enum ReportFormat
{
	HTML_LEGACY,
	XML,
	M,
	HTML_PEER_REVIEW;
}
