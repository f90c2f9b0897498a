package jaltalio;

/**
 * Shows the card and page of the licence configuration type selected in a LicenseConfigPanel.
 */
class ConfigItemListener implements OptionListener {

	final LicenseConfigPanel owner;
	private final ConfigPage page;

	ConfigItemListener(LicenseConfigPanel owner, ConfigPage page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void optionSelected(Object value) {
		// The card is named after the enum constant, so value must be a LicenseConfigType or the
		// cast fails.
		owner.cardPanel.show(((LicenseConfigType) value).name());
		owner.showPage(page);
	}
}
