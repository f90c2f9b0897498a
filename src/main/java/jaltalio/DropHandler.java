package jaltalio;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.TransferHandler;

import com.garravik.module.util.FileUtil;

/*
 * Drop handler that accepts a model file or a path string for a model panel,
 * delegating to the next handler otherwise.
 */
class DropHandler extends TransferHandler {

	private final ModelPanel panel;
	private TransferHandler next = null;
	
	public DropHandler(ModelPanel panel) {
		super();
		this.panel = panel;
	}


	/**
	 * A disabled editor refuses all drops. File lists on a drop are accepted only when the source
	 * allows a move, and the drop action is then forced to move. A string is always accepted here,
	 * without checking its content.
	 */
	@Override
	public boolean canImport(TransferSupport info) {
		if (!panel.editor.isEnabled()) {
			return false;
		}
		if (info.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			if (info.isDrop()) {
				TransferSupport dsi = info;
				if ((dsi.getSourceDropActions() & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
					dsi.setDropAction(DnDConstants.ACTION_MOVE);
					File modelFile = extractFile(info.getTransferable());
					if (modelFile != null) {
						return true;
					}
				}
			} else {
				File modelFile = extractFile(info.getTransferable());
				if (modelFile != null) {
					return true;
				}
			}
		} else if (info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return true;
		}
		// Reached when this handler cannot take the data, so the request passes down the chain.
		if (next != null) {
			return next.canImport(info);
		}
		return false;
	}

	@Override
	public boolean importData(TransferSupport info) {
		if (canImport(info)) {
			File file = extractFile(info.getTransferable());
			
			if (file != null) {
				panel.editor.setFilePath(FileUtil.pathOf(file));
				updateDirectory(file);
				return true;
			} else {
				String str = extractString(info.getTransferable());
				if (str != null) {
					panel.editor.setPathText(str);
					// The string is used as a path. The last-open directory changes only if that
					// path is an existing model file.
					updateDirectory(new File(str));
					return true;
				}
			}
		}
		if (next != null) {
			return next.importData(info);
		}
		return false;
	}

	private void updateDirectory(File file) {
		if (file != null && file.exists() && ModelUtils.isModelFile(file)) {
			ModelPanel.setLastOpenDirectory(panel.getFlavor(),
					FileUtil.pathOf(file.getParentFile()));
		}
	}

	/**
	 * Returns a valid file, if any, in the supplied Transferable data.
	 * @param t transferred data
	 * @return the single acceptable file, or null
	 */
	File extractFile(Transferable t) {
		if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			List<File> files = new ArrayList<File>();
			try {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) t.getTransferData(DataFlavor.javaFileListFlavor);
				for (Object listItem : list) {
					if (listItem instanceof File) {
						files.add((File) listItem);
					}
				}
				// Only a transfer of exactly one file is accepted. Zero files or several files
				// give null.
				if (files.size() == 1 && isAcceptableFile(files.get(0))) {
						return files.get(0);
				}
			} catch (Exception e) {
				FileSelectPane.LOG.warn("Exception while validating file transfer data", e);
			}
		}
		return null;
	}

	private boolean isAcceptableFile(File file) {
		// The output side accepts only model files. Other sides accept any single file.
		if (panel.getFlavor().equals(DiffSide.Output)) {
			// the output field only accepts model files
			return ModelUtils.isModelFile(file);
		}
		return true;
	}


	/**
	 * Returns the string, if any, in the supplied Transferable data.
	 * @param t transferred data
	 * @return the transferred string, or null
	 */
	String extractString(Transferable t) {
		if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				String str = (String) t.getTransferData(DataFlavor.stringFlavor);

				return str;
			} catch (Exception e) {
				FileSelectPane.LOG.warn("Exception while validating string transfer data", e);
			}
		}
		return null;
	}


	public void setNext(TransferHandler handler) {
		next = handler;
	}
}
