package jaltalio;

import java.io.File;

/**
 * One compared model for a workspace comparison: the model file MATLAB loads, its setup script
 * definition (or null) and the file the user chose, which the working file is a copy of.
 */
public class WorkspaceSource {
	private final File file;
	private final ScriptDefinition setup;
	private final File original;

	public WorkspaceSource(File file, ScriptDefinition setup, File original) {
		this.file = file;
		this.setup = setup;
		this.original = original;
	}

	public File getFile() {
		return file;
	}

	public ScriptDefinition getSetup() {
		return setup;
	}

	public File getOriginal() {
		return original;
	}
}
