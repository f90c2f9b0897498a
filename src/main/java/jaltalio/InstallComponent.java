package jaltalio;

/**
 * Components recorded by the installer in the registry's "Components" subkey.
 * A component whose value there is "1" is considered to be installed.
 *
 */
public enum InstallComponent {
	/**
	 * Each registryName must match the value name the installer writes under Components; the enum
	 * constant names are not used for the lookup.
	 */
	SIMDIFF("SimDiff"),
	SIMDIFFAUTOMATION("SimDiff Automation"),
	DESKTOP_SHORTCUT("DesktopShortcut"),
	SAMPLE_MODELS("SampleModels"),
	START_MENU("StartMenu");

	public final String registryName;
	
	private InstallComponent(String name) {
		registryName = name;
	}
}
