package jaltalio;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Status and details of one merge action run; a new or reset result is NONEXECUTED.
 */
public class ExecutionResult {

	public static final Logger logger = LoggerFactory.getLogger(ExecutionResult.class);
	private ExecutionStatus status;
	private Date executionDate = null;
	private Exception exception;
	String name;
	String description;

	public ExecutionResult() {
		status = ExecutionStatus.NONEXECUTED;
	}

	public ExecutionStatus getStatus() {
		return status;
	}

	public void setStatus(ExecutionStatus status) {
		this.status = status;
	}

	/**
	 * Setting an exception also logs it at error level.
	 */
	public void setException(Exception e) {
		exception = e;
		logger.error("Merge Action Exception", e);
	}

	/**
	 * Raises the status to the given one when that is more severe.
	 */
	public void addStatus(ExecutionStatus status) {
		this.status = ExecutionStatus.combine(this.status, status);
	}

	/**
	 * The first exception stays the result's exception; later ones are attached to it as suppressed.
	 */
	public void addException(Exception e) {
		if (exception == null) {
			setException(e);
		} else {
			exception.addSuppressed(e);
			logger.error("Merge Action Exception", e);
		}
	}

	public Exception getException() {
		return exception;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	/**
	 * Never returns null; use getRawDescription to tell an unset description from an empty one.
	 */
	public String getDescription() {
		return description == null ? "" : description;
	}

	public String getRawDescription() {
		return description;
	}

	/**
	 * Appends a line to the text shown for the current status: the warning text (name) while the
	 * status is EXECUTED_WITH_WARN, otherwise the description. The description is kept across
	 * reset, so a line it already holds is not added again when the action runs again.
	 */
	public void addMessage(String message) {
		if (status == ExecutionStatus.EXECUTED_WITH_WARN) {
			addWarning(message);
		} else if (description == null) {
			description = message;
		} else if (!description.contains(message)) {
			description = description + "\n" + message;
		}
	}

	/**
	 * Appends a line to the warning text, which is kept in name.
	 */
	public void addWarning(String warning) {
		name = name == null ? warning : name + "\n" + warning;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		this.executionDate = executionDate;
	}

	/**
	 * A run with warnings still counts as successful.
	 */
	public boolean isSuccessful() {
		return (status == ExecutionStatus.EXECUTED_OK || status == ExecutionStatus.EXECUTED_WITH_WARN);
	}

	/**
	 * The description is kept across reset.
	 */
	public void reset() {
		this.status = ExecutionStatus.NONEXECUTED;
		this.executionDate = null;
		this.exception = null;
		this.name = null;
	}

}
