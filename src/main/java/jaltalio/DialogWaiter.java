package jaltalio;

/**
 * Acquires the licence server licence of a LicenseDialogs on its own thread, then closes the
 * request dialog.
 */
class DialogWaiter extends Thread {

	final LicenseDialogs owner;
	private final LicenseRequestDialog dialog;
	private final int requestAck;
	/**
	 * Volatile, so the thread that reads the result after the dialog closes sees this thread's
	 * write.
	 */
	private volatile boolean result = false;

	DialogWaiter(LicenseDialogs owner, LicenseRequestDialog dialog, int requestAck) {
		super("License request");
		this.owner = owner;
		this.dialog = dialog;
		this.requestAck = requestAck;
	}

	@Override
	public void run() {
		// && skips acquiring when validation fails.
		result = owner.license.validate(owner.validationDate) && owner.license.acquire(requestAck);
		// The dialog is closed whether acquiring succeeded or not.
		dialog.accept();
	}

	boolean getResult() {
		return result;
	}
}
