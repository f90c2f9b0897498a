package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides some settings for matlab.
 */
public class MatlabSettings {

	static final Logger log = LoggerFactory.getLogger(MatlabSettings.class);
	
	/**
	 * When this environment var is set, pass -nojvm to MATLAB.
	 */
	static final boolean noJvm = System.getenv("SIMDIFF_MATLAB_NOJVM") != null;
}
