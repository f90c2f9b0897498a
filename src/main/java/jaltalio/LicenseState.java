package jaltalio;

/**
 * State of the usage reporting session: the session id given by the server at check-in (unset
 * until then), and whether the merge information of this run has been reported.
 */
public class LicenseState {
	private static final LicenseState INSTANCE = new LicenseState();

	/**
	 * Null until check-in; isValueUnset tells whether a session id has been given.
	 */
	private String value;
	private boolean flag;

	private LicenseState() {
	}

	/**
	 * All accessors are synchronized on this single instance, so other threads see the latest
	 * writes.
	 */
	public static LicenseState getInstance() {
		return INSTANCE;
	}

	public synchronized String getValue() {
		return value;
	}

	public synchronized void setValue(String value) {
		this.value = value;
	}

	public synchronized boolean isValueUnset() {
		return value == null;
	}

	public synchronized boolean isFlag() {
		return flag;
	}

	public synchronized void setFlag(boolean flag) {
		this.flag = flag;
	}
}
