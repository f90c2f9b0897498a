package jaltalio;

//If we are not over progress, show error dialog
class ErrorDialogListener extends NullListener {

	final FileReviewSource session;

	ErrorDialogListener(FileReviewSource s) {
		session = s;
	}

	/**
	 * Without a GUI the message is shown directly, since no progress dialog exists.
	 */
	@Override
	public void onError(Exception e) {
		ErrorDialogs.showError(e.getMessage());
	}
}
