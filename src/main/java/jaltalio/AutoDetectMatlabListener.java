/*
 * Runs a MATLAB query task on a new thread behind a progress dialog parented to the panel's
 * window, and replaces the panel's path list with the task's results once the dialog returns.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class AutoDetectMatlabListener implements ActionListener {
	final MatlabPathPanel owner;
	
	AutoDetectMatlabListener(MatlabPathPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		MatlabPathPanel.LOG.info("About to autodetect MATLAB installations");
		
		MatlabQueryTask task = new MatlabQueryTask();

		Window ancestor = SwingUtilities.getWindowAncestor(owner);
		ProgressDialog dialog = new ProgressDialog(ancestor, 
				LocalizedMessages.translateGlobal(MessageKey.title_mi_tbl_autodetect),
				true);
		dialog.setListener(new ErrorHandler(dialog, "MATLAB query"));
		dialog.getListener().setCloseOnComplete(true);
		dialog.setTask(task);
		
		UiUtils.centerOnOwner(dialog);
			
		// The task is started before the dialog is shown, so the query runs while setVisible
		// blocks.
		Thread t = new Thread(task);
		t.start();

		// the line below does not return until the query is complete or an error occurs
		dialog.setVisible(true);
		
		// A failed query leaves the existing model and table untouched.
		if (task.isSuccessful()) {
			owner.pathModel.setItems(task.getResults());
			owner.pathTable.revalidate();
		}
	}

}
