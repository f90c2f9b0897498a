package jaltalio;

import java.util.Arrays;

/**
 * Execution outcomes ordered by severity through value, which combine uses to choose the worst.
 */
public enum ExecutionStatus {
	NONEXECUTED(0), EXECUTED_OK(1), EXECUTED_WITH_WARN(2), EXECUTED_WITH_ERROR(3);

	public final int value;

	/**
	 * Returns the status with the greatest value.
	 * 
	 * @param statuses status values.
	 * @return status with the greatest value.
	 * @throws IllegalArgumentException if list of statuses is empty.
	 */
	public static ExecutionStatus combine(final ExecutionStatus... statuses) {
		if (statuses.length <= 0) {
			throw new IllegalArgumentException("must provide at least one Status");
		}
		ExecutionStatus result = statuses[0];
		// The first element is the starting result, so the loop starts at index 1; on ties the
		// earlier status is kept.
		for (final ExecutionStatus status : Arrays.asList(statuses).subList(1, statuses.length)) {
			if (status.value > result.value) {
				result = status;
			}
		}
		return result;
	}

	ExecutionStatus(int value) {
		this.value = value;
	}
}
