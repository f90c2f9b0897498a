package jaltalio;

import java.io.File;

/**
 * A model file chosen for a comparison, with the path of the subsystem to compare, if any.
 */
public class ModelSource2 {
	private final File file;
	private final String path;

	public ModelSource2(File file) {
		this(file, null);
	}

	public ModelSource2(File file, String subsystemPath) {
		this.file = file;
		this.path = subsystemPath;
	}

	public File getFile() {
		return file;
	}

	/** The path of the subsystem within the model, or null. */
	public String getPath() {
		// A null path means the whole model is compared.
		return path;
	}
}
