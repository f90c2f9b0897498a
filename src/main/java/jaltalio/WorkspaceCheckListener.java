/*
 * On each check box click, enables the configure button only while the box is checked, logs the
 * new state, and stores it in the compare-workspace setting that the panel's constructor reads to
 * set the box.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkspaceCheckListener implements ActionListener
{
	final WorkspaceComparePanel owner;

	WorkspaceCheckListener(WorkspaceComparePanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// configure with workspace check box was pressed
		owner.configureButton.setEnabled(owner.workspaceCheckBox.isSelected());
		WorkspaceComparePanel.logger.info("Compare workspace set: " + owner.workspaceCheckBox.isSelected());
		SimDiffSettings.getInstance().compareWorkspace.setValue(owner.workspaceCheckBox.isSelected());
	}
}
