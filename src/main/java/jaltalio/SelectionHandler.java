package jaltalio;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Shows the selected items of the tree in the window's panels (info, attributes, dependencies and
 * audit) and updates the tools.
 */
class SelectionHandler implements TreeSelectionListener {

	final MergeFrame owner;

	SelectionHandler(MergeFrame owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		List<DiffItem> selected = owner.getTreePanel().getSelectedNodes();
		DiffItem lead = owner.getTreePanel().getSelectedNode();

		owner.sidePanel.showItem(lead);
		owner.outlinePanel.setNode(lead);
		owner.dependencyTab.setSource(lead);
		// Several selected items go to the audit panel as a list; one or none goes as the lead
		// item alone.
		if (selected.size() > 1) {
			owner.auditPanel.setTargets(selected);
		} else {
			owner.auditPanel.setTarget(lead);
		}
		// Called last, after all panels show the new selection.
		owner.updateActions();
	}
}
