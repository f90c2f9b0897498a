package jaltalio;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Loads the model of a subsystem panel and lets the user pick one of its subsystems.
 */
class SelectFileAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final SubsystemActions actions;

	SelectFileAction(SubsystemActions actions, String name) {
		super(name);
		this.actions = actions;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SubsystemSearchPanel panel = actions.owner;
		ModelSource2 source = panel.getModelFile();
		// pending stops a second click from loading again while the first load or its dialog is
		// still running.
		if (source == null || panel.pending) {
			return;
		}
		panel.pending = true;
		try {
			File model = source.getFile();
			DiffRoot root = ModelCache.loadModel(model, panel.getEditor());
			// A null root means the model did not load; nothing is selected then.
			if (root == null) {
				return;
			}
			SubsystemTreeDialog dialog = new SubsystemTreeDialog(SwingUtilities.getWindowAncestor(panel.getEditor()), root);
			UiUtils.centerOnOwner(dialog);
			dialog.setVisible(true);
			if (dialog.getSelected() != null) {
				panel.setTextFromEntry(dialog.getSelected());
			}
		} finally {
			// Reset even on the early return or an exception, so the action does not stay locked.
			panel.pending = false;
		}
	}
}
