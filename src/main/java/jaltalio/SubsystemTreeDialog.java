/*
 * Shows a modal dialog with a tree of subsystems built from a DiffRoot, a search field that
 * filters the tree, and OK/Cancel buttons. The constructor calls buildUi, which builds the full
 * tree under rootNode with addNodes, trims it with pruneEmptyNodes, and hands it to the JTree. A
 * selection listener turns OK on or off through isSelectable. applyFilter swaps the model root
 * between rootNode and a filtered copy. When the dialog closes, setResult stores or clears the
 * element that getSelected returns.
 */
package jaltalio;

import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubsystemTreeDialog extends OkCancelDialog {

    private static final Logger log = LoggerFactory.getLogger(SubsystemTreeDialog.class);

    final Action expandAllAction = new ExpandAction2(this, ExpandAllAction.expandAllLabel, ExpandAllAction.expandAllIcon);
    final Action collapseAllAction = new CancelAction2(this, CollapseAllAction.collapseAllLabel, CollapseAllAction.collapseAllIcon);

    /**
     * Element kinds that may be shown in the subsystem tree
     */
    private static Set containerNames = new HashSet();

    /**
     * Static, so one icon is shared by every dialog, while the other icons are loaded for each
     * instance.
     */
    private static final Icon subsystemIcon = IconLoader.loadIcon( "node_subsystem.png",  "node_subsystem_grayscale.png");
    private final Icon modelIcon = IconLoader.loadIcon("node_model.png", "node_model_grayscale.png");
    private final Icon chartIcon = IconLoader.loadIcon("node_chart.png", "node_chart_grayscale.png");
    private final Icon deleteIcon = IconLoader.loadIcon("gray_delete_16.png", "gray_delete_dark_mode_16.png");

    /**
     * The last text given to applyFilter; it stays empty until a search runs.
     */
    String filterText;
    JTextField searchField;
    private JButton clearButton;
    JTree tree;
    private JScrollPane treeScroll;
    /**
     * The full, unfiltered tree. applyFilter only passes a copy of it to the filter, so clearing
     * the search can put this same root back.
     */
    DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;

    private DiffRoot diffRoot;
    /**
     * The dialog's result. It is set only by updateSelection on option 0 and stays null after
     * cancel.
     */
    private ModelElement selected;

    /**
     * Both listeners are attached in buildUi. The constructor adds a separate TreeMouseListener
     * too, so the tree ends up with two mouse listeners.
     */
    private MouseListener treeMouseListener = new TreeMouseAdapter(this);
    private KeyListener treeKeyListener = new TreeKeyListener(this);

    public SubsystemTreeDialog(Window ancestor, DiffRoot diffRoot) {
        super(ancestor, "");
        // This must run before buildUi, because isTreeNode reads the set while the tree is built.
        // The set is static and filled on each construction, but the adds are idempotent, so later
        // dialogs leave it unchanged.
        containerNames.add("Block");
        containerNames.add("System");
        containerNames.add("Model");
        containerNames.add("topSystem");
        this.diffRoot = diffRoot;
        this.selected = null;
        this.filterText = "";

        setModal(true);
        buildUi();
        tree.addMouseListener(new TreeMouseListener(this));

        // Handle Ok button enable/disable
        tree.getSelectionModel().addTreeSelectionListener((event) -> {
            // The lead path is null when the selection is cleared. Nodes whose user object is not
            // a ModelElement leave the OK state as it was.
            TreePath path = event.getNewLeadSelectionPath();
            if (path == null)
                return;
            TreeNode node = (TreeNode) path.getLastPathComponent();
            if (node == null)
                return;
            if (node instanceof DefaultMutableTreeNode) {
                Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
                if (userObject instanceof ModelElement) {
                    ModelElement element = (ModelElement) userObject;
                    boolean enabled = isSelectable(element);
                    setOkEnabled(enabled);
                }
            }
        });
        // Select the first element by default
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Selecting the root fires the listener above, so the OK state matches the root element as
        // soon as the dialog opens.
        TreePath firstPath = new TreePath(root.getPath());
        tree.setSelectionPath(firstPath);
    }

    @SuppressWarnings("serial")
    private void buildUi() {
        JPanel content = getCenterPanel();
        rootNode = new DefaultMutableTreeNode(diffRoot);
        long startMillis = System.currentTimeMillis();
        // addNodes returns at once unless diffRoot passes isTreeNode. In that case the tree holds
        // only the root.
        addNodes(diffRoot, rootNode);
        long duration = System.currentTimeMillis() - startMillis;
        log.debug("Build tree time: " + TimeUtilities.formatDuration(duration));
        treeModel = new DefaultTreeModel(rootNode);
        // Pruning runs before the JTree is created, so the first display already lacks leaves that
        // cannot be selected.
        pruneEmptyNodes(treeModel);
        tree = new JTree(treeModel);
        treeScroll = new JScrollPane(tree);
        searchField = new JTextField();
        searchField.getDocument().addDocumentListener(new SearchDocumentListener(this));
        clearButton = new JButton(new ClearSearchAction(this));
        clearButton.setIcon(deleteIcon);
        tree.setCellRenderer(new DiffTreeCellRenderer2(this));
        tree.addMouseListener(treeMouseListener);
        tree.addKeyListener(treeKeyListener);
        getHeader().setHeader(LocalizedMessages.translateGlobal(MessageKey.subsystem_diff_dialog_title));
        getHeader().setDetail(null, LocalizedMessages.translateGlobal(MessageKey.subsystem_diff_dialog_message));
        content.setLayout(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel searchBar = new JPanel(new BorderLayout(10, 10));
        JToolBar searchToolbar = new JToolBar();
        searchToolbar.setFloatable(false);
        searchToolbar.add(clearButton);
        searchBar.add(new JLabel(LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.ComponentMessageKey.search) + ":"), BorderLayout.WEST);
        JPanel searchFieldPanel = new JPanel(new BorderLayout());
        // The field's border moves to the wrapping panel and the field gets a plain 2-pixel
        // padding. The clear button then sits inside the same outlined box as the text.
        searchFieldPanel.setBorder(searchField.getBorder());
        searchField.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        searchFieldPanel.setBackground(searchField.getBackground());
        searchToolbar.setBackground(searchField.getBackground());
        clearButton.setBackground(searchField.getBackground());
        searchFieldPanel.add(searchField, BorderLayout.CENTER);
        searchFieldPanel.add(searchToolbar, BorderLayout.EAST);
        searchBar.add(searchFieldPanel, BorderLayout.CENTER);
        content.add(searchBar, BorderLayout.NORTH);
        content.add(treeScroll, BorderLayout.CENTER);
        this.setMinimumSize(new Dimension(500, 500));
        // With single selection, updateSelection reads exactly one path, the chosen node.
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        searchField.requestFocusInWindow();
    }

    /**
     * Update dialog's result upon its closing.
     */
    @Override
    protected void setResult(int option) {
        // Option 0 stores the current tree selection and option 1 clears it. Any other option
        // leaves selected unchanged.
        super.setResult(option);
        switch (option) {
            case 0:
                updateSelection();
                break;
            case 1:
                clearSelection();
                break;
        }
    }

    public ModelElement getSelected() {
        return this.selected;
    }

    protected void updateSelection() {
        // Reset first, so that no selection, or a node without a ModelElement, yields null.
        this.selected = null;
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            TreeNode selectedNode = (TreeNode) path.getLastPathComponent();
            if (selectedNode != null && selectedNode instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (node != null && (node.getUserObject() instanceof ModelElement))
                    this.selected = (ModelElement) node.getUserObject();
            }
        }
    }

    protected void clearSelection() {
        this.selected = null;
    }

    /**
     * Filters the model element tree nodes.
     *
     * @param modelElement to check
     * @return true if it is a tree node
     */
    private boolean isTreeNode(ModelElement modelElement) {
        // Blocks are judged by isSubsystemBlock, not by the set, so ordinary blocks are rejected
        // even though "Block" is one of containerNames.
        String kind = modelElement.getKind();
        if (kind.equals("Block"))
            return isSubsystemBlock(modelElement);
        if (containerNames.contains(kind))
            return true;
        return false;
    }

    private void addNodes(ModelElement modelElement, DefaultMutableTreeNode parentNode) {
        // Returning here also skips every descendant, so nothing below a rejected element appears
        // in the tree.
        if (!isTreeNode(modelElement))
            return;
        // Add node for sub-system blocks
        if (isSubsystemBlock(modelElement)) {
            // Only subsystem blocks get nodes. Model and System elements pass through and attach
            // their subsystems to the nearest enclosing node. Example: Model > System > Block1 >
            // System1 > Block2 > System2 gives root > System1 > System2, since each block is shown
            // by the System it contains.
            DefaultMutableTreeNode node = null;
            SystemElement containerSystem = findSubsystem(modelElement);
            if (containerSystem != null)
                node = new DefaultMutableTreeNode(containerSystem, true);
            else
                node = new DefaultMutableTreeNode(modelElement, true);
            if (parentNode != null)
                parentNode.add(node);
            // Descendants are added under the new node, which gives the nesting.
            parentNode = node;
        }
        // Expand children
        for (ModelElement child : (Collection<ModelElement>) modelElement.getChildren())
            addNodes(child, parentNode);
    }

    /**
     * Find the <code>System</code> element contained by a sub-system {@link Block} element.
     *
     * @param modelElement to process
     * @return the contained <code>System</code>, or null if not found
     */
    private SystemElement findSubsystem(ModelElement modelElement) {
        // The first matching child decides the result. A nested subsystem block returns its own
        // search result, even null, and the later siblings are never checked.
        for (ModelElement child : (Collection<ModelElement>) modelElement.getChildren()) {
            if (isSubsystemBlock(child))
                return findSubsystem(child);
            if (child instanceof SystemElement)
                return (SystemElement) child;
            if (child.getKind().equals("System"))
                return (SystemElement) child;
        }
        return null;
    }

    /**
     * Checks if the model element is sub-system block or not.
     *
     * @param modelElement to check
     * @return true if it is a sub-system block, or false otherwise.
     */
    private boolean isSubsystemBlock(ModelElement modelElement) {
        // Blocks that reference another subsystem are excluded, so they get no node and
        // findSubsystem does not descend into them.
        return modelElement instanceof Block
               && ModelUtils.isSubSystemBlock((Block) modelElement)
               && !ModelUtils.hasReferencedSubsystem((Block) modelElement);
    }

    /**
     * Gets with element name with whitespaces and line breaks replaced with space
     *
     * @param modelElement to process
     * @return the model element name after normalization
     */
    final String getDisplayName(ModelElement modelElement) {
        // The described name is kept only if getLabel throws.
        String name = DiffTreeCellRenderer.describeElement(modelElement);
        try {
            // Prefer the element's label when it is available
            name = modelElement.getLabel();
        } catch (Exception any) {
            // Keep the described name
        }
        // Each whitespace character becomes one space, and runs are not collapsed. For example, "A
        // \n B" becomes "A   B".
        return name.replaceAll("[\\s\\n]", " ");
    }

    final Icon getIcon(ModelElement modelElement) {
        String kind = modelElement.getKind();
        // The chart check runs first, so a stateflow-wrapped System gets the chart icon rather
        // than the subsystem icon.
        if (kind.equals("System") && ModelUtils.isStateflowWrapped((SystemElement) modelElement)) {
            return chartIcon;
        }else if (isSubsystemBlock(modelElement) || kind.equals("System")) {
            return subsystemIcon;
        } else if (kind.equals("Model")) {
            return modelIcon;
        }
        // Kinds other than System, Model or a subsystem block get no icon.
        return null;
    }

    /**
     * Reload the tree by applying the filter
     *
     * @param filter the search text
     */
    void applyFilter(String filter) {
        filterText = filter;
        DefaultMutableTreeNode cloned = copyTree(rootNode);
        // Whitespace-only text counts as empty. For example, "  " restores the full tree.
        if (filter.trim().equals("")) {
            treeModel.setRoot(rootNode);
            tree.setModel(treeModel);
            tree.updateUI();
            treeScroll.getViewport().setView(tree);
            // Expand all tree nodes by default
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            return;
        }
        // cloned has no parent, so getRoot returns cloned itself, and the filter works on the
        // copy.
        DefaultMutableTreeNode pruned = new SearchFilter(this, filter).apply((DefaultMutableTreeNode) cloned.getRoot());
        treeModel.setRoot(pruned);
        tree.setModel(treeModel);
        tree.updateUI();
        treeScroll.getViewport().setView(tree);
        // Expand all tree nodes by default
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    String toTreeLabel(Object value) {
        if (value instanceof ModelElement) {
            return getDisplayName((ModelElement) value);
        }
        // Non-elements fall back to toString. A null value throws here.
        return value.toString();
    }

    /**
     * Clone the tree rooted at node
     *
     * @param node to copy
     * @return a new subtree rooted at the node
     */
    @SuppressWarnings("unchecked")
    private DefaultMutableTreeNode copyTree(DefaultMutableTreeNode node) {
        // Only the structure is copied. Each clone holds the same user object as its source node.
        DefaultMutableTreeNode clone = new DefaultMutableTreeNode();
        clone.setUserObject(node.getUserObject());
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            clone.add(copyTree(child));
        }
        return clone;
    }

    /**
     * A node is selectable only if it holds a SystemElement whose parent is the DiffRoot, or a
     * non-referenced subsystem block without chart state, or a chart block that is not a MATLAB
     * function, truth table or event table and has no atomic owner.
     */
    final boolean isSelectable(ModelElement modelElement) {
        if (!(modelElement instanceof SystemElement))
            return false;
        ModelElement parent = ((SystemElement) modelElement).getParent();
        if (parent instanceof DiffRoot) 
            return true;
        if (parent instanceof Block) {
            Block block = (Block) parent;
            ChartState chartState = block.getChartState();
            // When it is not stateflow chart
            if (chartState == null) {
                if (isSubsystemBlock(block)) {
                    return true;
                }
            } else {
                // When it is stateflow chart
                if (chartState.isMatlabFunction() || chartState.isTruthTable() || chartState.isEventTable())
                    return false;
                // Only charts without an atomic owner can be selected
                if (chartState.getAtomicOwner() == null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Prune empty nodes (non-visualized) on the input tree model, and update the model
     *
     * @param model to process
     */
    private void pruneEmptyNodes(DefaultTreeModel model) {
        // depthFirstEnumeration visits children before parents, and isLeaf is checked live. So a
        // parent that loses its last child is removed in the same pass, and the loop repeats until
        // a pass removes nothing.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
        boolean found = false;
        do {
            found = false;
            // Create a stable dfs enumeration
            List<DefaultMutableTreeNode> enumeration = new ArrayList<DefaultMutableTreeNode>();
            Enumeration dfs = node.depthFirstEnumeration();
            while (dfs.hasMoreElements()) {
                enumeration.add((DefaultMutableTreeNode) dfs.nextElement());
            }
            for (DefaultMutableTreeNode treeNode : enumeration) {
                // The root is never removed, even when it ends up with no children.
                if (treeNode == node)
                    continue;
                Object object = treeNode.getUserObject();
                if (object instanceof ModelElement) {
                    // If the leaf node can not be selected, then delete it from tree
                    if (!isSelectable((ModelElement) object) && treeNode.isLeaf()) {
                        treeNode.removeFromParent();
                        found = true;
                    }
                }
            }
        } while (found);
        // reload tells the model's listeners that the structure changed after the removals.
        model.reload();
    }
}
