package jaltalio;

import java.io.File;

/**
 * A model named by its file: the model's name is the file's base name.
 */
public class ModelRef {
	private final File file;

	private ModelRef(File file) {
		this.file = file;
	}

	public static ModelRef of(File file) {
		return new ModelRef(file);
	}

	public static ModelRef of(String path) {
		return new ModelRef(new File(path));
	}

	/** The model an element belongs to. */
	public static ModelRef of(ModelElement element) {
		// The owning system's name is taken as the file path, so the base name is that name up to
		// its last dot.
		return of(ModelUtils.getOwningSystem(element).getName());
	}

	public static ModelRef forFile(File file) {
		return of(file);
	}

	/** The name of the model, as MATLAB knows it. */
	public String getName() {
		return getBaseName();
	}

	public String getSystemName() {
		return getBaseName();
	}

	/** The file name without its extension. */
	public String getBaseName() {
		String name = file.getName();
		// Only the last dot counts, and only in the file name, not in the directories.
		// "model.v2.slx" gives "model.v2" and ".slx"; ".hidden" gives "" and ".hidden".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** The extension of the file name, with its dot, or "". */
	public String getExtension() {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	public String getPath() {
		return file.getPath();
	}

	/** The path of the file. */
	@Override
	public String toString() {
		return file.getPath();
	}
}
