package jaltalio;

/**
 * A function that the script editor can insert into a script: its call text and a description.
 */
class SpecialFunction {
	/**
	 * The call text inserted into the script, not just the function's name.
	 */
	final String name;
	final String description;

	SpecialFunction(String name, String description) {
		this.name = name;
		this.description = description;
	}
}
