/*
 * Merges the tree's selected nodes and then selects the nodes that the merge returns.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Event listener for when the "merge nodes" tree option is selected.
 */
class SelectNodesAction implements ActionListener {
    final MergeFrame owner;

    SelectNodesAction( MergeFrame owner ) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        List<DiffItem> expandedNodes;
        List<DiffItem> selectedNodes = this.owner.treePanel.getSelectedNodes();
        // Exactly one selected node goes through mergeElement; zero or several go through
        // runMultiMerge with a SubtreeJobFactory. Each returned node is then passed to selectNode
        // in turn.
        if( selectedNodes.size() == 1 ) {
            expandedNodes = this.owner.mergeElement( selectedNodes.get(0) );
        } else {
            expandedNodes = this.owner.runMultiMerge( selectedNodes, new SubtreeJobFactory() );
        }
        for( DiffItem node : expandedNodes ) {
            this.owner.treePanel.selectNode( node );
        }
    }
}
