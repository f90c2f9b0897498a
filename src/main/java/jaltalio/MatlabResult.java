package jaltalio;

/**
 * Describes a matlab result
 */
public class MatlabResult {

	/** exit code representing success of the matlab process */
	public int exitCode = 0;
	
	/** true if the console output indicates anomalies worth investigating */
	public boolean hasWarnings = false;

	/** true if the console output indicates errors worth investigating */
	public boolean hasErrors = false;

}
