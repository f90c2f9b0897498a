package jaltalio;

/**
 * MATLAB reported an error while running a request; the message is MATLAB's.
 */
public class ScriptCallException extends MatlabException {

	private final String code;

	public ScriptCallException(String code, String matlabMessage) {
		super(matlabMessage);
		this.code = code;
	}

	/** The MATLAB code that failed. */
	public String getCode() {
		return code;
	}
}
