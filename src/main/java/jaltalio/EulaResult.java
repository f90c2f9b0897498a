package jaltalio;

/**
 * How the EULA dialog was left: the licence agreement was accepted, or not.
 */
public enum EulaResult {
	ACCEPT,
	/**
	 * Set by the cancel listener, which closes the dialog without acceptance.
	 */
	CANCEL
}
