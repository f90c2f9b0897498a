package jaltalio;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the filter files (.fxml, and .builtin for a default) of the filter directory that the
 * store has not already loaded.
 */
class FilterFileFilter implements FileFilter {

	private final FilterStore store;

	FilterFileFilter(FilterStore store) {
		this.store = store;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName();
		// Directories are never accepted. The extension test is case-sensitive, so ".FXML" is
		// rejected. Loaded files are recognized through File.equals, which compares paths.
		return file.isFile() && (name.endsWith(".fxml") || name.endsWith(".builtin"))
				&& !store.filterFiles.containsValue(file);
	}
}
