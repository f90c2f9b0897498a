package jaltalio;

/**
 * A page of the licence setup: it has a title, a help text and a message, and tells listeners
 * when the message changes.
 */
public interface ConfigPage {

	void addListener(MessageListener listener);

	void removeListener(MessageListener listener);

	Message3 getMessage();

	boolean isInputValid();

	String getTitle();

	/**
	 * A hint for the page, or null.
	 */
	String getHelpText();

	/**
	 * The page is shown: the setup page follows its message from now on.
	 */
	default void activate(LicenseKeySetupPage setupPage) {
		// The setup page also gets the current message at once, not only later changes.
		addListener(setupPage);
		setupPage.messageChanged(getMessage(), isInputValid());
	}

	/**
	 * The page is hidden.
	 */
	default void deactivate(LicenseKeySetupPage setupPage) {
		// Must pair with activate, or a hidden page keeps sending messages to the setup page.
		removeListener(setupPage);
	}
}
