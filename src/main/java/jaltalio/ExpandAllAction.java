/*
 * Expands a node and all nodes below it for each starting path. execute blocks input through the
 * glass pane, then walks the tree with a work queue, expanding each path and queueing the child
 * paths getChildPaths returns for it. The finally block unblocks the window even if expansion
 * throws.
 */
package jaltalio;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.garravik.component.l10n.messages.ComponentMessageKey;

/**
 * Expand All (action)
 *
 */
public class ExpandAllAction extends TreeNodeAction {
   public static final String expandAllLabel = LocalizedMessages.translateGlobal(ComponentMessageKey.expand_all);
   public static final ImageIcon expandAllIcon = IconLoader.loadIcon("expand_all_16.png", "expand_all_dark_mode_16.png");

   public ExpandAllAction(JTree tree, TreePath... paths) {
      super(expandAllLabel, expandAllIcon, tree, paths);
   }

   @Override
   public void execute(JTree tree, Collection paths) {
      try {
         UiUtils.setGlassPaneBlocking((Component) tree, true);

         LinkedList<TreePath> workQueue = new LinkedList<>(paths);
         TreeModel model = tree.getModel();
         while (workQueue.size() > 0) {
            TreePath path2 = workQueue.removeFirst();
            tree.expandPath(path2);
            // Children go to the front of the queue, so the walk is depth-first: with A holding B
            // and C, and B holding D, the expansion order is A, B, D, C.
            workQueue.addAll(0, Arrays.asList(getChildPaths(path2, model)));
         }
      }
      finally {
         UiUtils.setGlassPaneBlocking((Component) tree, false);
      }
   }
}
