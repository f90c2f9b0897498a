/*
 * Deletes the chosen rows from the MATLAB path model by index, logging each removed release, then
 * hands the shortened list back to the model.
 */
package jaltalio;

import java.util.Arrays;
import java.util.List;

/**
 * Removes the selected MATLAB installations from the panel.
 */
class RemoveMatlabAction extends SelectionAction {
	final MatlabPathPanel owner;
	
	RemoveMatlabAction(MatlabPathPanel owner) {
		super(owner);
		this.owner = owner;
	}
	
	@Override
	protected void removeSelectedItems(int[] indices) {
		MatlabPathPanel.LOG.info("About to remove selected MATLAB installation(s)");
		// Sorting in place and then deleting from the highest index down keeps lower indices
		// valid: {3, 1} removes row 3 and then row 1.
		Arrays.sort(indices);
		List<MatlabInstall> regs = owner.pathModel.getItems();
		for (int i = indices.length-1; i >= 0; i--) {
			MatlabInstall removed = regs.remove(indices[i]);
			MatlabPathPanel.LOG.info("Removing item " + indices[i] + ": " + removed.getMatlabRelease());
		}
		owner.pathModel.setItems(regs);
	}
}
