package jaltalio;

/**
 * Reports a failed highlighting or unhighlighting of the models with the given message and title.
 */
class HiliteProgressHandler extends ErrorHandler {
	private final String errorMessage;
	private final String title;

	HiliteProgressHandler(HiliteChangesAction action, ProgressDialog dialog, String operationName, String errorMessage,
			String title) {
		super(dialog, operationName);
		this.errorMessage = errorMessage;
		this.title = title;
	}

	@Override
	protected ErrorDialogs defaultErrorDialog() {
		// Every failure gets an ERROR dialog with the message and title given at construction.
		return ErrorDialogs.create(MessageSeverity.ERROR, errorMessage, title);
	}
}
