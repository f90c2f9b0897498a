package jaltalio;

/**
 * Supplies a MATLAB installation when a job first needs one.
 */
public interface MatlabInstallProvider {

	/**
	 * Deferred, so nothing is looked up until a job asks; jobs that never need MATLAB never
	 * trigger it.
	 */
	MatlabInstall getMatlabInstallDataOnDemand();
}
