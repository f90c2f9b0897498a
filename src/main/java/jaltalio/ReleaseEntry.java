package jaltalio;

/**
 * Container used in the selection of release process
 */
class ReleaseEntry {
	
	/** 
	 * release metadata for this configured matlabroot
	 */
	MatlabVersionInfo releaseInfo;
	
	/** configuration containing paths to exes under matlabroot as well as supported commands */
	LaunchConfiguration configuration;
	
	/** true when matlab-batch is to be used for this entry */
	boolean selected = false;
	
	public ReleaseEntry(LaunchConfiguration configuration, MatlabVersionInfo info) { 
		this.configuration = configuration; 
		this.releaseInfo = info;
	}

}
