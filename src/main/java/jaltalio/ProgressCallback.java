package jaltalio;

/**
 * Receives integer progress from a {@link ProgressTask}; see {@link ProgressAdapter}.
 */
public interface ProgressCallback {
	boolean isCancelled();

	void setValue(int value);

	void setLabel(String label);

	/**
	 * A root ProgressTask calls setTotal(1000) once and then sends values from 0 to 1000.
	 */
	void setTotal(int total);
}
