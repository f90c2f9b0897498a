package jaltalio;

/**
 * Output variables of the MATLAB merge functions.
 */
public class FieldNames {

	/** Success flag (0 on failure) and error text. */
	public static final String[] errorFieldNames = { "retValue", "errorMsg" };

	/** Success flag (0 on failure) and a message: the result or the error text. */
	public static final String[] retValueMsg = { "retValue", "msg" };

	/**
	 * The same array as retValueMsg: a change through either name shows in both.
	 */
	public static final String[] msgFieldNames = retValueMsg;
}
