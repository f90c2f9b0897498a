package jaltalio;

/**
 * MATLAB reported an error while running a request; the message is MATLAB's.
 */
public class ScriptCallException extends MatlabException {

	public ScriptCallException(String code, String matlabMessage) {
		super(matlabMessage);
	}
}
