package jaltalio;

/**
 * A MATLAB merge function reported failure (its retValue was 0).
 */
public class MergeFailure extends ScriptCallException {

	private final String name;

	public MergeFailure(String function, String reason) {
		super(function, reason);
		// The function is kept on its own; getReason returns getMessage, whose text
		// ScriptCallException sets.
		this.name = function;
	}

	/** The MATLAB function that failed. */
	public String getName() {
		return name;
	}

	/** MATLAB's error text. */
	public String getReason() {
		return getMessage();
	}
}
