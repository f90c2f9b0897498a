package jaltalio;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Takes two or three model files dropped onto the start window: the first goes to the left side,
 * the second to the right side and a third to the base. The start button is then updated to the
 * new fields.
 */
class ModelValidationListener extends TransferHandler {
	private static final long serialVersionUID = 1L;

	private final StartMergeFrame frame;

	ModelValidationListener(StartMergeFrame frame) {
		this.frame = frame;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		// The same checks decide whether a drop is accepted and what it imports.
		return getModels(support) != null;
	}

	@Override
	public boolean importData(TransferSupport support) {
		List<?> models = getModels(support);
		if (models == null) {
			return false;
		}
		// getModels has already checked for two or three File entries, so these indexes and casts
		// hold.
		frame.setModelPath(DiffSide.Left, ((File) models.get(0)).getPath());
		frame.setModelPath(DiffSide.Right, ((File) models.get(1)).getPath());
		// With two files, the base field keeps its value.
		if (models.size() == 3) {
			frame.setModelPath(DiffSide.Base, ((File) models.get(2)).getPath());
		}
		frame.updateStartButton();
		return true;
	}

	// The dropped files when they are two or three model files, otherwise null.
	private static List<?> getModels(TransferSupport support) {
		if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return null;
		}
		try {
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Two files compare two models and three also set the base; any other count is
			// refused.
			if (files.size() < 2 || files.size() > 3) {
				return null;
			}
			for (Object file : files) {
				// A single entry that is not a model file refuses the whole drop.
				if (!(file instanceof File) || !ModelUtils.isModelFile((File) file)) {
					return null;
				}
			}
			return files;
		} catch (Exception e) {
			StartMergeFrame.log.warn("Exception while reading dropped files", e);
			return null;
		}
	}
}
