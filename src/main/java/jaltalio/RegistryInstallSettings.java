/*
 * Reads the installer's settings from the Windows registry under HKEY_LOCAL_MACHINE, at a key path
 * built from the running variant, its version and the architecture. isInstalled only checks that
 * the key can be opened. getInstance requires that check to pass, then builds one instance from
 * the key through fromRegistryKey and caches it. Missing values are logged and left at their
 * defaults instead of failing, so getters can return null or -1. A component counts as installed
 * only when its value under the Components subkey is "1".
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.module.platform.Architecture;
import com.garravik.module.util.DesktopOpener;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryInstallSettings {
	
	private static final Logger log = LoggerFactory.getLogger(RegistryInstallSettings.class);

	private static RegistryInstallSettings instance = null;

	/**
	 * Stays -1 when the value is missing or cannot be parsed.
	 */
	private Integer installerLanguage = -1;
	private File installDir;
	private File sampleModelsDir;
	private String startMenuGroup;
	private final Set<InstallComponent> components = new HashSet<InstallComponent>();
	
	public static boolean isInstalled() {
		// On other systems this returns false without touching the registry.
		if (!DesktopOpener.isWindows()) {
			return false;
		}
		
		String key = subKeyPath(Architecture.current());
		try {
			// Success in opening the key is all that is checked; the opened key is not kept.
			Registry.HKEY_LOCAL_MACHINE.openSubKey(key, 1);
			return true;
		} catch (NoSuchKeyException e) {
			log.warn("Unable to query registry settings: product registry key does not exist. Key: " + key);
			return false;
		} catch (RegistryException e) {
			log.warn("Unable to query registry settings", e);
			return false;
		}
		
	}

	/**
	 * If the system does not have installation settings in its registry, this
	 * will throw an UnsupportedOperationException
	 */
	public static RegistryInstallSettings getInstance() {
		// This check runs on every call, even after an instance has been cached.
		if (!isInstalled()) {
			throw new UnsupportedOperationException("System does not have registry settings");
		}
		
		if (instance == null) {
			try {
				// Only X86 and AMD64 are handled; any other architecture throws.
				switch (Architecture.current()) {
				case X86:
					instance = RegistryInstallSettings.fromRegistryKey(
							Registry.HKEY_LOCAL_MACHINE.openSubKey(subKeyPath(Architecture.X86), 1));
					break;
				case AMD64:
					instance = RegistryInstallSettings.fromRegistryKey(
							Registry.HKEY_LOCAL_MACHINE.openSubKey(subKeyPath(Architecture.AMD64), 1));
					break;
				default:
					throw new UnsupportedOperationException("unknown system architecture type");
				}
			} catch (RegistryException e) {
				// Registry failures are rethrown unchecked.
				throw new RuntimeException("Unexpected registry exception while loading system registry settings", e);
			}
		}
		
		return instance;
	}
	
	static String subKeyPath(Architecture arch) {
		// The id depends on the automation flag, then "-" and the version follow; only X86 adds "
		// (x86)", while AMD64 and null add nothing, so for version V on X86 the key ends in "-V
		// (x86)".
		String id = SimMerge.isAutomation() ? "SimDiffAutomation" : "SimDiff";
		StringBuilder key = new StringBuilder("SOFTWARE\\EnSoft\\" + id + "-");
		key.append(SimMerge.getVersion());
		
		if (arch != null) {
			switch(arch) {
			case AMD64:
				break;
			case X86:
				key.append(" (x86)");
				break;
			default:
				throw new UnsupportedOperationException("unknown architecture");
			}
		}
		
		return key.toString();
	}
	
	static RegistryInstallSettings fromRegistryKey(RegistryKey key) {
		RegistryInstallSettings result = new RegistryInstallSettings();
		
		try {
			// A missing value is caught by the outer handler and a bad number by the inner ones,
			// so either way the language stays -1 and the other values are still read.
			String lang = key.getStringValue("InstallerLanguage");
			try {
				result.installerLanguage = Integer.parseInt(lang);
			} catch (NumberFormatException nfe) {
				log.warn("Registry setting for installer language cannot be parsed from '" + lang + "': " + nfe.getMessage());
			} catch (Exception e) {
				log.warn("Installer language cannot be parsed from '" + lang + "'. Cause: " + e.getMessage());
			}
		} catch (NoSuchValueException e) {
			log.warn("Registry setting for installer language is missing: " + e.getMessage());
		} 
		
		try {
			// Each value is read in its own try, so a missing one leaves only its own field null.
			result.installDir = new File(key.getStringValue("Path"));
		} catch (NoSuchValueException e) {
			log.warn("Registry setting for installation directory is missing: " + e.getMessage());
		} 
		
		try {
			result.sampleModelsDir = new File(key.getStringValue("SampleModelsPath"));
		} catch (NoSuchValueException e) {
			log.warn("Registry setting for sample models directory is missing: " + e.getMessage());
		} 
		
		try {
			result.startMenuGroup = key.getStringValue("StartMenuGroup");
		} catch (NoSuchValueException e) {
			log.warn("Registry setting for start menu group is missing: " + e.getMessage());
		} 
		
		try {
			// If the Components subkey is missing, the component set stays empty.
			RegistryKey componentsKey = key.openSubKey("Components", 1);
			for (InstallComponent component : InstallComponent.values()) {
				try {
					// Only the exact string "1" counts; other strings and missing values leave the
					// component out.
					if ("1".equals(componentsKey.getStringValue(component.registryName))) {
						result.components.add(component);
					}
				} catch(NoSuchValueException e) {
					// Not considered to be installed
				}
			}
		} catch (NoSuchKeyException e) {
			log.warn("Registry subkey for installed components is missing: " + e.getMessage());
		} 
		
		return result;
	}

	public int getInstallerLanguage() {
		return installerLanguage;
	}
	public File getInstallDir() {
		return installDir;
	}
	public File getSampleModelsDir() {
		return sampleModelsDir;
	}
	public String getStartMenuGroup() {
		return startMenuGroup;
	}
	public Set<InstallComponent> getComponents() {
		// Returns a read-only view backed by the set, not a copy.
		return Collections.unmodifiableSet(components);
	}
}
