package jaltalio;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Takes a folder dropped onto a file pane and opens the model chooser in it.
 */
class ChooserListener extends TransferHandler {
	private static final long serialVersionUID = 1L;

	private final FileSelectPane pane;

	ChooserListener(FileSelectPane pane) {
		this.pane = pane;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		// Refuses the drop while the pane's editor is disabled or when the drop is not exactly one
		// folder.
		return pane.editor.isEnabled() && getFolder(support) != null;
	}

	@Override
	public boolean importData(TransferSupport support) {
		File folder = getFolder(support);
		if (folder == null) {
			return false;
		}
		OpenFolderAction.chooseModel(pane, pane.getFlavor(), folder);
		return true;
	}

	// The single folder of a file list transfer, or null.
	private static File getFolder(TransferSupport support) {
		if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return null;
		}
		try {
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Accepts only exactly one entry, and only if it is a directory. Several files, a
			// plain file or an empty list give null.
			if (files.size() == 1 && files.get(0) instanceof File && ((File) files.get(0)).isDirectory()) {
				return (File) files.get(0);
			}
		} catch (Exception e) {
			// Reading transfer data can fail while a drag is in progress, so the failure is logged
			// and treated as no folder.
			FileSelectPane.LOG.warn("Exception while reading dropped files", e);
		}
		return null;
	}
}
