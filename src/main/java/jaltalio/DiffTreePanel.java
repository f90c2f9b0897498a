package jaltalio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Panel that shows the difference trees side by side with shared scrolling.
 *
 */
public class DiffTreePanel extends JPanel implements AuditListener, TagListener {

	/**
	 * The leftmost tree, rendered with the display state.
	 */
	final OutputTree outputTree;
	/**
	 * The contributor tree.
	 */
	final PathTree contributorTree;
	/**
	 * The ancestor tree.
	 */
	final AncestorTree ancestorTree;
	/**
	 * The target tree.
	 */
	private final PathTree targetTree;
	/**
	 * The result tree
	 */
	final ResultTree resultTree;
	/**
	 * The scroll pane that holds the output tree.
	 */
	private final JScrollPane scrollPane;
	static final Logger log = LoggerFactory.getLogger(DiffTreePanel.class);
	/**
	 * Button that moves to the next difference
	 */
	private final JButton nextButton = new JButton(
			jaltalio.IconLoader.loadIcon("arrowDown_16.png", "arrowDown_dark_mode_16.png"));
	/**
	 * Button that moves to the previous difference
	 */
	private final JButton prevButton = new JButton(
			jaltalio.IconLoader.loadIcon("arrowUp_16.png", "arrowUp_dark_mode_16.png"));
	/**
	 * Manager that coordinates the behavior of the trees.
	 */
	final TreeManager treeManager;
	/**
	 * Action that expands the trees
	 */
	final Action expandAction = new ExpandTreeAction(this, ExpandAllAction.expandAllLabel,
			ExpandAllAction.expandAllIcon);
	/**
	 * Action that collapses the trees
	 */
	final Action collapseAction = new CollapseTreeAction(this, CollapseAllAction.collapseAllLabel,
			CollapseAllAction.collapseAllIcon);

	private DiffTreeModel model = null;
	private DisplayState state = new DisplayState();

	/**
	 * Builds the five trees with their default models; a shared DiffTreeModel is only installed
	 * later through setModel2.
	 */
	public DiffTreePanel(final MergeFrame frame) {
		this.outputTree = new OutputTree();
		this.contributorTree = new PathTree();
		this.ancestorTree = new AncestorTree();
		this.targetTree = new PathTree();
		this.resultTree = new ResultTree();
		// The output tree never shows its own scroll bars; its vertical position comes from the
		// shared model wired in initLayout.
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewport(new TreeViewport());
		scrollPane.setViewportView(this.outputTree);

		// one manager coordinates all of the trees
		treeManager = new TreeManager(this.contributorTree, this.ancestorTree, this.targetTree, this.resultTree,
				this.outputTree);

		// layout the gui
		initLayout(frame, false);
	}

	/**
	 * Every tree starts on the same supplied model, and readOnly is passed on to the renderers and
	 * to the navigation toolbar choice.
	 */
	public DiffTreePanel(final MergeFrame frame, TreeModel treemodel, final boolean readOnly) {

		this.outputTree = new OutputTree(treemodel);
		this.contributorTree = new PathTree(treemodel);
		this.ancestorTree = new AncestorTree(treemodel);
		this.targetTree = new PathTree(treemodel);
		this.resultTree = new ResultTree(treemodel);

		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewport(new TreeViewport());
		scrollPane.setViewportView(this.outputTree);

		// one manager coordinates all of the trees
		treeManager = new TreeManager(this.contributorTree, this.ancestorTree, this.targetTree, this.resultTree,
				this.outputTree);

		// layout the gui
		initLayout(frame, readOnly);
	}

	/**
	 * Wires renderers, listeners, the shared scroll models and the grid layout. The licence check
	 * decides which pane owns the visible vertical bar and whether the result column exists.
	 */
	private void initLayout(final MergeFrame frame, final boolean readOnly) {

		boolean hasLicense = AuditUtils.hasLicense();

		outputTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.contributorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.ancestorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.targetTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		this.resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// Selecting a path must not expand it, otherwise each selection would change the row
		// layout of one tree but not the others.
		outputTree.setExpandsSelectedPaths(false);
		this.contributorTree.setExpandsSelectedPaths(false);
		this.ancestorTree.setExpandsSelectedPaths(false);
		this.targetTree.setExpandsSelectedPaths(false);
		this.resultTree.setExpandsSelectedPaths(false);

		// control layout options...
		outputTree.setCellRenderer(state);
		final DiffTreeCellRenderer targetRenderer = new DiffTreeCellRenderer(TreeFlavor.Target, targetTree, readOnly);
		final DiffTreeCellRenderer ctrderRenderer = new DiffTreeCellRenderer(TreeFlavor.Contributor, contributorTree,
				readOnly);
		final TreeNodeRenderer ancestorRenderer = new TreeNodeRenderer(readOnly);

		// The contributor tree gets the renderer built for the target flavor and the target tree
		// the contributor one; the mouse listeners below are crossed the same way.
		contributorTree.setCellRenderer(targetRenderer);
		ancestorTree.setCellRenderer(ancestorRenderer);
		targetTree.setCellRenderer(ctrderRenderer);
		resultTree.setCellRenderer(new ResultNodeRenderer());

		// A toggle click count of zero stops clicks from expanding or collapsing nodes, so row
		// alignment across trees is left to the expand handler and the actions.
		outputTree.setToggleClickCount(0);
		this.contributorTree.setToggleClickCount(0);
		this.ancestorTree.setToggleClickCount(0);
		this.targetTree.setToggleClickCount(0);
		this.resultTree.setToggleClickCount(0);

		// When the look and feel changes, each of these trees receives a fresh UI, which loses the
		// indent and icon settings applied by configureTreeUI.
		UiChangeListener uiListener = new UiChangeListener(this);
		this.ancestorTree.addPropertyChangeListener("UI", uiListener);
		this.resultTree.addPropertyChangeListener("UI", uiListener);
		this.outputTree.addPropertyChangeListener("UI", uiListener);

		configureTreeUI(outputTree);
		configureTreeUI(ancestorTree);
		configureTreeUI(resultTree);
		TreeMouseListener trackingListener = new TreeMouseListener(frame, TreeFlavor.Target);
		TreeMouseListener effectListener = new TreeMouseListener(frame, TreeFlavor.Contributor);
		this.contributorTree.addMouseListener(trackingListener);
		this.targetTree.addMouseListener(effectListener);

		// One shared handler sees expansion requests from the output, ancestor and result trees.
		TreeWillExpandHandler expandHandler = new TreeWillExpandHandler(this);
		this.outputTree.addTreeWillExpandListener(expandHandler);
		this.ancestorTree.addTreeWillExpandListener(expandHandler);
		this.resultTree.addTreeWillExpandListener(expandHandler);

		AncestorMouseListener treeListener = new AncestorMouseListener();
		ancestorTree.setCellEditor(new AncestorCellEditor(frame, ancestorRenderer));
		ancestorTree.setEditable(true);
		ancestorTree.addMouseMotionListener(treeListener);
		ancestorTree.addMouseListener(treeListener);
		resultTree.addMouseListener(new ResultMouseListener(this, frame));

		/*
		 * Setup the different scroll pane types
		 */
		JScrollPane contribScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// column viewport for the selection tree
		contribScrollPane.setViewport(new ColumnViewport());
		contribScrollPane.setViewportView(contributorTree);

		JScrollPane ancestorScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// uses a special viewport to keep the tree a fixed width, sized to the icons
		ancestorScrollPane.setViewport(new FixedWidthViewport(ChangeIcons.getIconSize().width + 4));
		ancestorScrollPane.setViewportView(ancestorTree);

		JScrollPane targetScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// column viewport for the selection tree
		targetScrollPane.setViewport(new ColumnViewport());
		targetScrollPane.setViewportView(targetTree);
		JScrollPane resultScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// uses a special viewport to keep the tree a fixed width, sized to the icons
		resultScrollPane.setViewport(new FixedWidthViewport(AuditStatusIcons.getIconSize().width + 4));
		resultScrollPane.setViewportView(resultTree);
		/*
		 * Now setup the scroll bar models to show the same area...
		 */

		// they all share the bottom
		contribScrollPane.getHorizontalScrollBar().setModel(targetScrollPane.getHorizontalScrollBar().getModel());
		JScrollPane verticalScrollBar;
		// With a licence the result column is rightmost and owns the visible bar; without one the
		// result pane is never added, so the target pane owns it.
		if (hasLicense) {
			verticalScrollBar = resultScrollPane;
		} else {
			verticalScrollBar = targetScrollPane;
		}
		verticalScrollBar.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// Every pane follows this single model, which keeps all rows vertically aligned. The
		// result pane needs no call because with a licence it already owns this model.
		BoundedRangeModel verticalModel = verticalScrollBar.getVerticalScrollBar().getModel();

		scrollPane.getVerticalScrollBar().setModel(verticalModel);
		contribScrollPane.getVerticalScrollBar().setModel(verticalModel);
		ancestorScrollPane.getVerticalScrollBar().setModel(verticalModel);
		targetScrollPane.getVerticalScrollBar().setModel(verticalModel);

		// only the pane that shows the vertical scroll bar uses wheel scrolling
		scrollPane.setWheelScrollingEnabled(false);
		contribScrollPane.setWheelScrollingEnabled(false);
		ancestorScrollPane.setWheelScrollingEnabled(false);
		// Only the pane that owns the visible bar scrolls by its own wheel handling; all others
		// forward wheel events to the syncer.
		targetScrollPane.setWheelScrollingEnabled(!hasLicense);

		// but make all of the other views respond... as well
		SyncWheelListener syncer = new SyncWheelListener(this, verticalScrollBar);
		scrollPane.addMouseWheelListener(syncer);
		contribScrollPane.addMouseWheelListener(syncer);
		ancestorScrollPane.addMouseWheelListener(syncer);
		// Without a licence the target pane scrolls by itself, and also attaching the syncer would
		// move it twice for each wheel event.
		if (hasLicense)
			targetScrollPane.addMouseWheelListener(syncer);
		// The panel listens for audit and tag changes so it can refresh rows and preferred sizes.
		AuditManager.getInstance().addListener(this);
		AuditTags.getInstance().addListener(this);
		/*
		 * Layout all of the components.
		 */
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 5, 0, 0);
		add(new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_diff_num)), gbc);
		// This header describes the target or output model but sits above the output tree in
		// column 0, the same column as the number label.
		String header = titleFor(frame);
		JLabel title = new JLabel(header);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(title, gbc);
		if (!readOnly && frame.getOptions().isNavigationEnabled()) {
			// navigation buttons go in the column headers
			nextButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnNextMergeAction));
			prevButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnPrevMergeAction));
			JToolBar toolbar = new JToolBar();
			toolbar.setFloatable(false);
			toolbar.add(nextButton);
			toolbar.add(prevButton);
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			add(toolbar, gbc);
		} else {
			// add a spacer so that the next/prev buttons are in the right positions
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			// The 27-pixel strut keeps the header row height the same as it is with the toolbar
			// present, so the trees line up in either case.
			add(Box.createVerticalStrut(27), gbc);
		}

		// add the contributor header
		header = contribLabel(frame);
		title = new JLabel(header);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(title, gbc);

		// add the auditing column header icon
		if (hasLicense) {
			JLabel auditLabel = new JLabel();
			auditLabel.setIcon(AuditStatusIcons.getCombinedIcon());
			auditLabel.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.auditing_icon_tooltip_column_header));
			gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.gridx = 4;
			gbc.gridy = 0;
			gbc.insets = new Insets(0, 2, 2, 0);

			add(auditLabel, gbc);
		}
		// panels are filled, but only use the added weight for the tree pane
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		// make room for the outer panel scrollbar.
		gbc.insets = new Insets(0, 0, scrollPane.getHorizontalScrollBar().getPreferredSize().height, 0);
		add(scrollPane, gbc);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 1;
		gbc.gridy = 1;
		add(contribScrollPane, gbc);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridx = 2;
		gbc.gridy = 1;
		// make room for the ancestor view scrollbar.
		gbc.insets = new Insets(0, 0, ancestorScrollPane.getHorizontalScrollBar().getPreferredSize().height, 0);
		add(ancestorScrollPane, gbc);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 3;
		gbc.gridy = 1;
		add(targetScrollPane, gbc);
		if (hasLicense) {
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 0;
			gbc.weighty = 1;
			gbc.gridx = 4;
			gbc.gridy = 1;
			// make room for the result view scrollbar.
			gbc.insets = new Insets(0, 0, resultScrollPane.getHorizontalScrollBar().getPreferredSize().height, 0);
			add(resultScrollPane, gbc);
		}

		// register the trees with the tooltip manager
		ToolTipManager.sharedInstance().registerComponent(contributorTree);
		ToolTipManager.sharedInstance().registerComponent(ancestorTree);
		ToolTipManager.sharedInstance().registerComponent(targetTree);
		ToolTipManager.sharedInstance().registerComponent(resultTree);
		ToolTipManager.sharedInstance().registerComponent(outputTree);

		// focus and selection management happens when the user interacts with a
		// selection tree
		TreePopupListener handler = new TreePopupListener(this, readOnly, frame);
		contributorTree.addMouseListener(handler);
		targetTree.addMouseListener(handler);

		// each of the two selection trees keeps the other one in sync on focus

		contributorTree.addFocusListener(new FocusSyncListener(targetTree));
		targetTree.addFocusListener(new FocusSyncListener(contributorTree));

		expandAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_expand_all));
		collapseAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_collapse_all));

		// expand/collapse is off by default since no model is selected.
		expandAction.setEnabled(false);
		collapseAction.setEnabled(false);
		addDiffListener(new DiffChangeListener(this));
	}

	/**
	 * The header text depends on the kind of review. Any other kind throws
	 * UnsupportedReviewException.
	 */
	private String titleFor(MergeFrame frame) {

		GitMetadata r = frame.getDocument().getRevisionInfo();
		ReviewSource doc = frame.getDocument();
		if (doc.isStandalone()) {

			MergeWorkspace ws = ((FileReviewSource) doc).getWorkspace();
			// When the output is distinct, the header says output and uses the source name;
			// otherwise it says target and uses the origin name.
			boolean shareOutput = ws.isOutputDistinct();
			return formatHeader(
					shareOutput ? LocalizedMessages.translateGlobal(MessageKey.lbl_model_output)
							: LocalizedMessages.translateGlobal(MessageKey.lbl_model_target),
					r.getTargetRevision(), shareOutput ? ws.getSourceName() : ws.getOriginName());

		}
		if (doc.isPeerReview()) {
			PeerReviewSession session = ((PeerReviewSession) doc);
			return formatHeader(LocalizedMessages.translateGlobal(MessageKey.lbl_model_target), r.getTargetRevision(),
					session.getSettings().getTargetModelName());
		}
		throw new UnsupportedReviewException();

	}

	private String contribLabel(MergeFrame frame) {
		GitMetadata r = frame.getDocument().getRevisionInfo();
		String base = LocalizedMessages.translateGlobal(MessageKey.lbl_model_contrib);
		String revision = r.getContributorRevision();
		ReviewSource doc = frame.getDocument();
		if (doc.isStandalone()) {
			return formatHeader(base, revision, ((FileReviewSource) doc).getWorkspace().getTargetName());
		} else if (doc.isPeerReview()) {
			return formatHeader(base, revision, ((PeerReviewSession) doc).getSettings().getContributorModelName());
		} else {
			throw new UnsupportedReviewException();
		}
	}

	/**
	 * HTML is used so the revision can be shown in bold. For example, base "Target", revision "5"
	 * and name "m" give "<html>Target - Revision: <b>5</b> (m)</html>". A null revision or name is
	 * left out.
	 */
	private String formatHeader(String base, String revision, String name) {
		String label = base;
		if (revision != null)
			label += " - Revision: <b>" + revision + "</b>";
		if (name != null)
			label += " (" + name + ")";
		return "<html>" + label + "</html>";
	}

	/**
	 * Sets the display mode for the trees.
	 */
	public void setDisplayMode(int mode) {
		state.setMode(mode);
	}

	/**
	 * Retrieve the tree that is displaying the controller selections.
	 */
	public JTree getContributorTree() {
		// This returns the contributor tree, not the targetTree field.
		return contributorTree;
	}

	/**
	 * Getter for the button that navigates to the next difference.
	 */
	public JButton getNextButton() {
		return nextButton;
	}

	/**
	 * Getter for the button that navigates to the previous difference.
	 */
	public JButton getPrevButton() {
		return prevButton;
	}

	/**
	 * Getter for the model shared by the trees.
	 */
	public DiffTreeModel getModel2() {
		return model;
	}

	/**
	 * Getter for the tree's selection model.
	 */
	public TreeSelectionModel getSelectionModel2() {
		// Selection always goes through the tree that the manager exposes, not a specific field of
		// this panel.
		return treeManager.getTree().getSelectionModel();
	}

	/**
	 * Sets the model for all of the trees.
	 */
	public void setModel2(DiffTreeModel item) {
		// Every tree shares this one model; replacing it on only some of them would break row
		// alignment.
		this.model = item;
		// all of the trees share the same model
		contributorTree.setModel(item);
		ancestorTree.setModel(item);
		targetTree.setModel(item);
		resultTree.setModel(item);
		outputTree.setModel(item);
	}

	public void addExpansionListener(TreeExpansionListener listener) {
		treeManager.addExpansionListener(listener);
	}

	public void addSelectionListener(TreeSelectionListener listener) {
		treeManager.addSelectionListener(listener);
	}

	public void removeSelectionListener(TreeSelectionListener listener) {
		treeManager.removeSelectionListener(listener);
	}

	public void addDiffListener(DiffListener listener) {
		treeManager.addDiffListener(listener);
	}

	/**
	 * @see javax.swing.JTree#getSelectionPath()
	 */
	public TreePath getSelectionPath2() {
		return treeManager.getTree().getSelectionPath();
	}

	public TreePath[] getSelectionPaths2() {
		return treeManager.getTree().getSelectionPaths();
	}

	/**
	 * @see javax.swing.JTree#setSelectionPath(javax.swing.tree.TreePath)
	 */
	public void setSelectionPath2(TreePath path) {
		treeManager.getTree().setSelectionPath(path);
	}

	public void setSelectionPaths2(TreePath[] paths) {
		treeManager.getTree().setSelectionPaths(paths);
	}
	/**
	 * Single action for all of the trees to expand.
	 */
	public Action getExpandAction() {
		return expandAction;
	}

	public Action getCollapseAction() {
		return collapseAction;
	}

	/**
	 * Enables or disables the navigation buttons
	 */
	public void setButtonsEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
		prevButton.setEnabled(enabled);
	}

	void configureTreeUI(JTree tree) {

		if (tree != null) {
			TreeUI ui = tree.getUI();
			if (ui instanceof BasicTreeUI) {
				BasicTreeUI bui = (BasicTreeUI) ui;
				// set left and right hints to be zero.
				bui.setLeftChildIndent(0);
				bui.setRightChildIndent(0);
				// remove the default open and closed icons
				bui.setCollapsedIcon(null);
				bui.setExpandedIcon(null);
			} else {
				// With a UI that is not BasicTreeUI, the indents and icons stay at their defaults,
				// and the rows may not line up with the other trees.
				log.warn("Unable to modify mid tree UI - class is " + ui.getClass().getName());
			}
		}
	}

	/**
	 * @return the treeManager
	 */
	public TreeManager getTreeManager() {
		return treeManager;
	}

	@Override
	public void onModelChanged(boolean activeChanged, boolean showChanged) {
		// force repaint
		DiffTreeModel tModel = (DiffTreeModel) targetTree.getModel();
		DiffTreeModel cModel = (DiffTreeModel) contributorTree.getModel();
		tModel.refresh(tModel.getRootItem());
		if (cModel != tModel)
			cModel.refresh(cModel.getRootItem());
		updatePreferredSizes();
	}

	@Override
	public void onItemsChanged(List added, List removed) {
		DiffTreeModel tModel = (DiffTreeModel) targetTree.getModel();
		DiffTreeModel cModel = (DiffTreeModel) contributorTree.getModel();
		// Only the first element of each added pair is updated, and the removed list is ignored
		// here.
		for (Object ent : added) {
			tModel.update((DiffItem) ((com.garravik.module.util.Pair) ent).first);
			if (tModel != cModel) {
				cModel.update((DiffItem) ((com.garravik.module.util.Pair) ent).first);
			}
		}
		updatePreferredSizes();
	}

	@Override
	public void onSelectionChanged(Collection changed, Collection deselected) {
		DiffTreeModel tModel = (DiffTreeModel) targetTree.getModel();
		DiffTreeModel cModel = (DiffTreeModel) contributorTree.getModel();
		// Every node that has an audit is refreshed, not only the ones in the changed collections.
		// The LinkedHashSet keeps tree order and drops duplicates.
		DiffItem root = tModel.getRootItem();
		final Collection<DiffItem> selected = new LinkedHashSet<>();
		collectNodes(selected, root);
		for (DiffItem iter : selected) {
			tModel.update(iter);
			if (tModel != cModel) {
				cModel.update(iter);
			}
		}
		updatePreferredSizes();
	}

	/**
	 * Walks the tree depth first from root. A null root or null children end that branch.
	 */
	private void collectNodes(Collection selected, DiffItem root) {
		if (root == null)
			return;
		IAudit cfg = AuditManager.getInstance().getAudit(root);
		if (cfg != null) {
			selected.add(root);
		}
		DiffItem[] kids = root.getChildren();

		if (kids != null) {
			for (DiffItem iter : kids) {
				collectNodes(selected, iter);
			}
		}
	}

	/**
	 * The preferred size is cleared first so each tree reports its natural size; both are then set
	 * to the larger width and height, so the two columns keep the same extent.
	 */
	public void updatePreferredSizes() {
		// remove the hint so we can dynamically set the size
		contributorTree.setPreferredSize(null);
		targetTree.setPreferredSize(null);
		Dimension cpref = contributorTree.getPreferredSize();
		Dimension tpref = targetTree.getPreferredSize();
		Dimension prefer = new Dimension(Math.max(cpref.width, tpref.width), Math.max(cpref.height, tpref.height));
		contributorTree.setPreferredSize(prefer);
		targetTree.setPreferredSize(prefer);
	}

}
