package jaltalio;

/**
 * Describes matlab connections and concerns across them
 */
public class MatlabConnection {
	
	/**
	 * Flag indicating legacy MATLAB connection
	 * 
	 * This is selected via the SIMDIFF_MATLAB_CONNECTION environment variable.
	 * 
	 * @return true when a legacy MATLAB connection was selected
	 */
	public static boolean isLegacyConnection() {	
		// Null-safe: an unset variable gives false.
		return "LEGACY".equalsIgnoreCase(System.getenv("SIMDIFF_MATLAB_CONNECTION"));
	}
	
	/**
	 * Flag indicating matlab-batch type connection
	 * @return true when a matlab-batch connection was selected
	 */
	public static boolean isMatlabBatchConnection() {	
		// Compared against "matlab-batch.exe", with the .exe, unlike the launcher's name check.
		return "matlab-batch.exe".equalsIgnoreCase(System.getenv("SIMDIFF_MATLAB_CONNECTION"));
	}

	/**
	 * Static and never cleared once set.
	 */
	private static boolean overridden = false;
	public static void markOverridden()    { overridden = true; }
	public static boolean isOverridden()   { return overridden; }
}
