/*
 * Holds the in-memory list of install records and the default install, stored as an XML file in
 * the configuration directory. getInstance creates one shared instance lazily and loads it on
 * first use. load tries the current file and schema first, then the legacy one, and a legacy hit
 * is saved again right away in the current format. save always writes the current schema and first
 * moves aside an existing file at that name whose version does not match.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.garravik.module.util.FileUtil;

public class MatlabInstallManager {
	
	static final Logger log = LoggerFactory.getLogger(MatlabInstallManager.class);
	private static MatlabInstallManager instance = null;
	
	/**
	 * Starts as an immutable empty list until load or setInstalls replaces it.
	 */
	private List<MatlabInstall> installs = Collections.emptyList();
	private MatlabInstall defaultInstall = null;
	/**
	 * True only after a file of either schema loaded successfully.
	 */
	private boolean loaded = false;
	
	public static MatlabInstallManager getInstance() {
		if (instance == null) {
			instance = new MatlabInstallManager();
			instance.load();
		}
		return instance;
	}
	
	public void load() {
		// Reset first, so a failed reload reports false; any installs already in memory are left
		// as they were.
		loaded = false;
		if (tryLoad(new InstallSerializer(this))) {
			log.info("Matlab install data loaded successfully");
			loaded = true;
		} else if (tryLoad(new LegacyInstallSerializer(this))) {
			log.info("Matlab install data loaded successfully from legacy file");
			// Saving right away writes the current-name file for the next start; save only touches
			// that file, so the legacy file stays where it is.
			save();
			loaded = true;
		} else { 
			log.info("No prior Matlab install data file could be found");
		}
	}
	
	/**
	 * Tries to load our install data from the given serializer.
	 * This will return false if the current file does not exist or does not
	 * have the current version of the serializer
	 */
	protected final boolean tryLoad(InstallSerializer serializer) {
		File file = fileFor(serializer);
		// A missing file, or one carrying another schema version, is not loaded, and the caller
		// moves on to the next serializer.
		if (serializer.hasCurrentVersion(file)) {
			serializer.load(file);
			return true;
		} else {
			return false;
		}
	}
	
	public void save() {
		InstallSerializer serializer = new InstallSerializer(this);
		File file = fileFor(serializer);
		
		// Back up existing file if it is not the current version
		if (file.isFile() && !serializer.hasCurrentVersion(file)) {
			try {
				String backupName = serializer.backupFileName(file.getName(), new Date());
				FileUtil.moveFile(file, new File(file.getParentFile(), backupName));
			} catch (IOException e) {
				log.error("Unable to backup existing incompatible Matlab install data file: " + file, e);
			}
		}
		
		// Save the data
		serializer.save(file);
		log.info("Matlab install data saved successfully to disk: " + file);
	}
	
	protected File fileFor(InstallSerializer serializer) {
		// The file name comes from the serializer, so each schema and architecture has its own
		// file in the config directory.
		return new File(SimMerge.getConfigDirectory(), serializer.getFileName());
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * @return the installs
	 */
	public List<MatlabInstall> getInstalls() {
		return installs;
	}
	/**
	 * @param installs the installs to set
	 */
	public void setInstalls(List<MatlabInstall> installs) {
		// Null becomes a new mutable list, so getInstalls never returns null after this call; any
		// other list is stored as given, not copied.
		if (installs == null) 
			installs = new ArrayList<MatlabInstall>();
		
		this.installs = installs;
	}
	/**
	 * @return the defaultInstall
	 */
	public MatlabInstall getDefaultInstall() {
		return defaultInstall;
	}
	/**
	 * @param defaultInstall the defaultInstall to set
	 */
	public void setDefaultInstall(MatlabInstall defaultInstall) {
		this.defaultInstall = defaultInstall;
	}
	
	static Element findChild(Element element, String name) {
		// getElementsByTagName matches descendants at any depth; the first match in document order
		// is returned, or null if there is none.
		NodeList children = element.getElementsByTagName(name);
		if (children.getLength() > 0) {
			return (Element) children.item(0);
		}
		
		return null;
	}
	
	static Element[] findChildren(Element element, String name) {
		// Matches at any depth, in document order; the array is empty when there are no matches.
		NodeList children = element.getElementsByTagName(name);
		Element[] result = new Element[children.getLength()];
		for (int i = 0; i < children.getLength(); ++i) {
			result[i] = (Element) children.item(i);
		}
		
		return result;
	}
}
