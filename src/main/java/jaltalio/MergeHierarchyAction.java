/*
 * Auto-merges the DiffItems selected in a JTree within a MergeFrame, reveals each item the merge
 * returns in the tree panel, and then finishes the merge.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Merges the selected tree items in the current merge session.
 */
public class MergeHierarchyAction extends TreeNodeAction {
    /**
     * The label and both icons are created once, when the class loads, and icon16 is the one
     * passed to TreeNodeAction.
     */
    public static final String hierarchyActionName = LocalizedMessages.translateGlobal(MessageKey.menu_hierarchy_merge);
    public static final ImageIcon icon24 = IconLoader.loadIcon("merge_tree_24.png", "merge_tree_dark_mode_24.png");
    public static final ImageIcon icon16 = IconLoader.loadIcon("merge_tree_16.png", "merge_tree_dark_mode_16.png");

    private final MergeFrame context;

    public MergeHierarchyAction(MergeFrame context, JTree tree, TreePath... paths) {
        super(hierarchyActionName, icon16, tree, paths);
        this.context = context;
    }

    @Override
    public void execute(JTree tree, Collection paths) {
        List<DiffItem> nodes = new ArrayList<DiffItem>();

        // Only path ends that are DiffItem instances are merged, and other selected nodes are
        // ignored.
        if (paths != null) {
            Iterator itr = paths.iterator();

            while (itr.hasNext()) {
                TreePath path = (TreePath) itr.next();
                Object lastComponent = path.getLastPathComponent();
                
                if (lastComponent instanceof DiffItem) {
                	nodes.add((DiffItem) lastComponent);
                }
            }
        }

        List<DiffItem>	updated;

        // Exactly one item goes through automergeElement. Any other count, zero included, goes
        // through runMultiMerge with a new AutoMergeJobFactory.
        if (nodes.size() == 1) {
        	updated	= context.automergeElement(nodes.get(0));
        } else {
        	updated = context.runMultiMerge(nodes, new AutoMergeJobFactory());
        }
        
        // Each item the merge returns is revealed in the tree before finishMerge(null) closes out
        // the operation.
        for (DiffItem item : updated) {
        	context.getTreePanel().showItem(item);
        }
        
        context.finishMerge(null);
    }
}
