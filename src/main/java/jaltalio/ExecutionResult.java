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
