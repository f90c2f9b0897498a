/*
 * Turns the result codes returned by a CheckRunner into a ValidationResult of localized messages,
 * each with a severity, category and priority. The three shared instances differ only in the
 * checks set on their runner. An ERROR message clears result.valid, and also clears fileValid or
 * subsystemValid according to the code's group. A warning such as FILE_NOT_WRITEABLE leaves the
 * flags as they were. Codes missing from the lookup switches make those methods throw
 * RuntimeException.
 */
package jaltalio;

import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ModelValidator {
	/** Accepts an existing model file, with an existing subsystem if one is given. */
	static final ModelValidator EXISTING_MODEL = new ModelValidator();
	/** Like EXISTING_MODEL, and warns when the model cannot be written. */
	static final ModelValidator WRITABLE_MODEL = withChecks(true, true);
	/** Accepts a new or writable model file to write the merge output to. */
	static final ModelValidator OUTPUT_FILE = withChecks(false, true);

	protected final CheckRunner checker = new CheckRunner();

	/**
	 * Both flags are passed to setChecks unchanged, in the same order.
	 */
	private static ModelValidator withChecks(boolean mustExist, boolean mustBeWritable) {
		ModelValidator validator = new ModelValidator();
		validator.checker.setChecks(mustExist, mustBeWritable);
		return validator;
	}

	public ValidationResult validate(ModelSource2 modelSource) {
		ValidationResult result = new ValidationResult();
		// Messages are added in the order the runner returns the codes.
		for (ResultCode code : (List<ResultCode>) checker.run(modelSource)) {
			addResult(code, result);
		}
		return result;
	}

	protected void addResult(ResultCode code, ValidationResult result) {
		ValidationMessage message = createMessage(code);
		result.messages.add(message);
		
		// The flags are combined with AND, so this method can only turn them false. For example,
		// FILE_NOT_WRITEABLE followed by FILE_DOES_NOT_EXIST leaves valid and fileValid false and
		// does not change subsystemValid.
		result.valid = result.valid && message.getSeverity() != MessageSeverity.ERROR;
		
		if (isFileProblem(code)) {
			result.fileValid = result.fileValid && message.getSeverity() != MessageSeverity.ERROR;
		}
		else if (isSubsystemProblem(code)) {
			result.subsystemValid = result.subsystemValid && message.getSeverity() != MessageSeverity.ERROR;
		}
	}

	public ValidationMessage createMessage(ResultCode code) {
		MessageSeverity severity = getSeverity(code);
		MessageCategory category = getCategory(code);
		int priority = getPriority(code);
		String text = getMessageText(code);
		return new ValidationMessage(severity, category, priority, text);
	}

	protected MessageSeverity getSeverity(ResultCode code) {
		return switch (code) {
			case FILE_NOT_SPECIFIED, FILE_DOES_NOT_EXIST, FILE_NAME_INVALID -> MessageSeverity.ERROR;
			case FILE_NOT_WRITEABLE -> MessageSeverity.WARNING;
			case SUBSYSTEM_NOT_FOUND -> MessageSeverity.ERROR;
			case SUBSYSTEM_MODEL_NOT_LOADED -> MessageSeverity.ERROR;
			default -> throw new RuntimeException("Unexpected result type");
		};
	}

	protected MessageCategory getCategory(ResultCode code) {
		return switch (code) {
			case FILE_NOT_SPECIFIED, FILE_DOES_NOT_EXIST, FILE_NAME_INVALID, FILE_NOT_WRITEABLE -> MessageCategory.FILE;
			case SUBSYSTEM_NOT_FOUND, SUBSYSTEM_MODEL_NOT_LOADED -> MessageCategory.SUBSYSTEM;
			default -> throw new RuntimeException("Unexpected result type");
		};
	}

	/**
	 * File codes get higher numbers than subsystem codes. A missing path has the highest value and
	 * an unloaded subsystem model the lowest.
	 */
	protected int getPriority(ResultCode code) {
		return switch (code) {
			case FILE_NOT_SPECIFIED -> 1000;
			case FILE_DOES_NOT_EXIST -> 999;
			case FILE_NAME_INVALID -> 100;
			case SUBSYSTEM_NOT_FOUND -> 50;
			case SUBSYSTEM_MODEL_NOT_LOADED -> 49;
			case FILE_NOT_WRITEABLE -> 99;
			default -> throw new RuntimeException("Unexpected result type");
		};
	}

	protected String getMessageText(ResultCode code) {
		return switch (code) {
			case FILE_NOT_SPECIFIED		-> LocalizedMessages.translateGlobal(MessageKey.msg_err_file_not_specified);
			case FILE_DOES_NOT_EXIST	-> LocalizedMessages.translateGlobal(MessageKey.msg_err_file_does_not_exist);
			case FILE_NAME_INVALID		-> LocalizedMessages.translateGlobal(MessageKey.msg_err_file_name_invalid);
			case SUBSYSTEM_NOT_FOUND	-> LocalizedMessages.translateGlobal(MessageKey.msg_err_subsystem_not_found);
			// SUBSYSTEM_MODEL_NOT_LOADED uses the same text as SUBSYSTEM_NOT_FOUND. The two
			// messages differ only in priority.
			case SUBSYSTEM_MODEL_NOT_LOADED -> LocalizedMessages.translateGlobal(MessageKey.msg_err_subsystem_not_found);
			case FILE_NOT_WRITEABLE 	-> LocalizedMessages.translateGlobal(MessageKey.msg_err_file_not_writeable);
			default						-> throw new RuntimeException("Unexpected result type");
		};
	}
	
	/**
	 * These groups match getCategory, so each known code updates exactly one of the two specific
	 * flags.
	 */
	private boolean isFileProblem(ResultCode code) {
		return switch (code) {
			case FILE_NOT_SPECIFIED, FILE_DOES_NOT_EXIST, FILE_NAME_INVALID, FILE_NOT_WRITEABLE -> true;
			default -> false;
		};
	}


	private boolean isSubsystemProblem(ResultCode code) {
		return switch (code) {
			case SUBSYSTEM_NOT_FOUND, SUBSYSTEM_MODEL_NOT_LOADED -> true;
			default -> false;
		};
	}

}
