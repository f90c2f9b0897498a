package jaltalio;

import java.io.File;
import java.util.List;

/**
 * Turns FileChecker results into validation messages with a severity, category, priority and
 * localized text, and collects them in a FileCheckReport.
 */
public class FileValidator {
	/**
	 * Object used to perform file checks.
	 */
	protected final FileChecker fileChecker;

	/**
	 * Construct a FileValidator.
	 */
	public FileValidator() {
		this.fileChecker = new FileChecker();
	}

	/**
	 * Check the specified file for file-specific problems.
	 * 
	 * @param file The file to be checked.
	 * @return Results of the check.
	 */
	public FileCheckReport checkFile(File file) {
		FileCheckReport report = new FileCheckReport();

		for (FileCheckResult result : (List<FileCheckResult>) fileChecker.checkFile(file)) {
			addResult(result, report);
		}

		return report;
	}

	/**
	 * Convert the specified result to a validation message and then add it to the specified file check report.
	 * 
	 * @param result The result to be converted and added.
	 * @param report The report to be updated.
	 */
	protected void addResult(FileCheckResult result, FileCheckReport report) {
		// Convert result to a validation message
		ValidationMessage message = toValidationResult(result);

		// Record the message
		report.messages.add(message);

		// If the check failed with an error, mark the report as invalid
		if (isFailure(result)) {
			// Only an error clears valid, and once false it stays false; a not-writeable warning
			// leaves the report valid.
			report.valid = report.valid && (message.getSeverity() != MessageSeverity.ERROR);
		}
	}

	/**
	 * Convert a file check result to a validation message.
	 *
	 * @param result The file check result to be converted.
	 *
	 * @return The corresponding validation result.
	 */
	public ValidationMessage toValidationResult(FileCheckResult result) {
		MessageSeverity severity = severityOf(result);
		MessageCategory category = categoryOf(result);
		int priority = priorityOf(result);
		String message = messageOf(result);
		return new ValidationMessage(severity, category, priority, message);
	}

	/**
	 * Get the appropriate severity for messages related to the specified file check result.
	 * 
	 * @param result Result for which the severity is to be determined.
	 * @return The appropriate severity for the specified result.
	 */
	protected MessageSeverity severityOf(FileCheckResult result) {
		// Every result except not-writeable is an error.
		switch (result) {
		case FILE_NOT_SPECIFIED:
		case FILE_DOES_NOT_EXIST:
		case FILE_NAME_INVALID:
			return MessageSeverity.ERROR;
		case FILE_NOT_WRITEABLE:
			return MessageSeverity.WARNING;
		default:
			throw new RuntimeException("Unexpected result type");
		}

	}

	/**
	 * Get the appropriate category for messages related to the specified file check result.
	 * 
	 * @param result Result for which the category is to be determined.
	 * @return The appropriate category for the specified result.
	 */
	protected MessageCategory categoryOf(FileCheckResult result) {
		switch (result) {
		case FILE_NOT_SPECIFIED:
		case FILE_DOES_NOT_EXIST:
		case FILE_NAME_INVALID:
		case FILE_NOT_WRITEABLE:
			return MessageCategory.FILE;
		default:
			throw new RuntimeException("Unexpected result type");
		}

	}

	/**
	 * Get the appropriate priority for messages related to the specified file check result.
	 * 
	 * @param result Result for which the priority is to be determined.
	 * @return The appropriate priority for the specified result.
	 */
	protected int priorityOf(FileCheckResult result) {
		// The priorities are ordered so that a missing path (1000) ranks above a missing file
		// (999), an invalid name (100) and a not-writeable file (99).
		switch (result) {
		case FILE_NOT_SPECIFIED:
			return 1000;
		case FILE_DOES_NOT_EXIST:
			return 999;
		case FILE_NAME_INVALID:
			return 100;
		case FILE_NOT_WRITEABLE:
			return 99;
		default:
			throw new RuntimeException("Unexpected result type");
		}
	}

	/**
	 * Get the appropriate message for the specified file check result.
	 * 
	 * @param result Result for which the message is to be determined.
	 * @return The appropriate message for the specified result.
	 */
	protected String messageOf(FileCheckResult result) {
		switch (result) {
		case FILE_NOT_SPECIFIED:
			return LocalizedMessages.translateGlobal(com.garravik.product.simmerge.l10n.messages.MessageKey.msg_err_file_not_specified);
		case FILE_DOES_NOT_EXIST:
			return LocalizedMessages.translateGlobal(com.garravik.product.simmerge.l10n.messages.MessageKey.msg_err_file_does_not_exist);
		case FILE_NAME_INVALID:
			return LocalizedMessages.translateGlobal(com.garravik.product.simmerge.l10n.messages.MessageKey.msg_err_file_name_invalid_not_a_peer_review);
		case FILE_NOT_WRITEABLE:
			return LocalizedMessages.translateGlobal(com.garravik.product.simmerge.l10n.messages.MessageKey.msg_err_file_not_writeable);
		default:
			throw new RuntimeException("Unexpected result type");
		}
	}

	/**
	 * Return <code>true</code> if the specified result indicates a check failure, <code>false</code> otherwise.
	 * @param result Result being queried.
	 * @return <code>true</code> if this check indicates a failure, <code>false</code> otherwise.
	 */
	private boolean isFailure(FileCheckResult result) {
		switch (result) {
		case FILE_NOT_SPECIFIED:
		case FILE_DOES_NOT_EXIST:
		case FILE_NAME_INVALID:
		case FILE_NOT_WRITEABLE:
			return true;
		default:
			return false;
		}
	}

}
