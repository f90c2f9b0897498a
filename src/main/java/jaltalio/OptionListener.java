package jaltalio;

/**
 * Told which option of a ConfigTypeSelector was selected.
 */
interface OptionListener {

	/**
	 * Called with the value of the option just selected; its type depends on the selector.
	 */
	void optionSelected(Object value);
}
