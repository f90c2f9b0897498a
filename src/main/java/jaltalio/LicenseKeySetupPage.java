package jaltalio;

/**
 * Follows the page shown in a LicenseSetupDialog: shows its message, or else its help text, in the
 * dialog's message banner, and enables OK while its input is valid.
 */
class LicenseKeySetupPage implements MessageListener {

	final LicenseSetupDialog owner;
	private final String baseTitle;
	private Message3 help;

	LicenseKeySetupPage(LicenseSetupDialog owner) {
		this.owner = owner;
		// Taken once, so each page title replaces the previous suffix instead of adding to it.
		this.baseTitle = owner.getTitle();
	}

	/**
	 * Names the shown page in the dialog title and keeps its help text.
	 */
	void setPageInfo(String title, String helpText) {
		owner.setTitle(baseTitle + " - " + title);
		// A page without help text clears the banner.
		help = (helpText == null) ? null : new Message3(MessageType.INFO, helpText);
		owner.toolbarHolder.setMessage(help);
	}

	@Override
	public void messageChanged(Message3 message, boolean inputValid) {
		// With no message, the page's help text shows again.
		owner.toolbarHolder.setMessage(message == null ? help : message);
		owner.buttonPanel.setOkEnabled(inputValid);
	}
}
