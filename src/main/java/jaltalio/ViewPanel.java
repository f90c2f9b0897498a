/*
 * Builds the diff tree view: a top row with tree collapse and expand buttons, a search box, a
 * filters button and a group of view-mode toggle buttons, with the diff tree panel below it. The
 * constructor wires search, next/previous, expansion tracking, model syncing and diff listeners to
 * the tree panel and an initially empty tree model. It restores the last view mode from settings.
 * The public methods select, reveal, refresh and read tree nodes through the tree model and
 * selection paths, and reloadTree reattaches the selection handler while syncing is paused.
 */
package jaltalio;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewPanel {

	static final Logger LOG = LoggerFactory.getLogger(ViewPanel.class);

	private final JPanel panel;

	final DiffTreePanel treePanel;
	final SearchBox searchField;
	
	/**
	 * These actions read owner.filterResetAction only when they are performed, so it does not
	 * matter that the field is declared later.
	 */
	private final ViewModeAction wholeModelAction = new ViewModeAction(this, ModelView.WHOLE_MODEL);

	private final ViewModeAction allChangesAction = new ViewModeAction(this, ModelView.ALL_CHANGES);

	private final ViewModeAction leftChangesAction = new ViewModeAction(this, ModelView.LEFT_CHANGES);

	private final ViewModeAction rightChangesAction = new ViewModeAction(this, ModelView.RIGHT_CHANGES);

	/**
	 * The group keeps one mode button selected, and getViewMode reads the mode back from the
	 * selected button's action command.
	 */
	private final ButtonGroup modeGroup = new ButtonGroup();
	private final JToggleButton wholeModelButton;
	private final JToggleButton allChangesButton;
	private final JToggleButton leftChangesButton;
	private final JToggleButton rightChangesButton;
	
	final ExpansionTracker expansionTracker;
	private final ModelSync modelSync;

  final LicenseFilter searchFilter = new LicenseFilter();

	final SelectionEventHandler treeListener = new TreeEventHandler(this);
	private final SelectionEventHandler selectionListener = new TreeReloadHandler(this);
	
  FilterResetAction filterResetAction = new FilterResetAction(this);

	public ViewPanel(MergeFrame f) {

		panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// holds the tree's collapse and expand actions
		final JToolBar treeBar;
		{
			final JPanel modePanel = new JPanel();
			modePanel.setLayout(new GridBagLayout());

			{
				// The toolbar is left empty here and receives the tree's collapse and expand
				// actions once the tree panel exists.
				treeBar = new JToolBar();
				treeBar.setFloatable(false);
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.BOTH;
				gbc.anchor = GridBagConstraints.WEST;
				modePanel.add(treeBar, gbc);
			}
			{
			searchField = new SearchBox();
			final GridBagConstraints gbc_search = new GridBagConstraints();
			gbc_search.weightx = 1.0d;
			gbc_search.fill = GridBagConstraints.HORIZONTAL;
			gbc_search.anchor = GridBagConstraints.WEST;
			searchField.setToolTipText(LocalizedMessages.translateGlobal(ComponentMessageKey.search));
			searchField.setTooltipText(LocalizedMessages.translateGlobal(ComponentMessageKey.search));
			modePanel.add(searchField, gbc_search);
			}
			{
				GridBagConstraints gbc = new GridBagConstraints();
				modePanel.add(Box.createHorizontalStrut(8), gbc);
			}
			{
				final JToolBar bar = new JToolBar();
				bar.setFloatable(false);
				final JButton button = new JButton(OpenFiltersAction.INSTANCE);
				button.setIcon((Icon) OpenFiltersAction.INSTANCE.getValue(Action.SMALL_ICON));
				bar.add(button);
				
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.anchor = GridBagConstraints.WEST;
				modePanel.add(bar, gbc);
			}
			{
				final JLabel lab = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_modelview));
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.BOTH;
				gbc.anchor = GridBagConstraints.WEST;
				modePanel.add(lab, gbc);
			}
			{
				final JToolBar bar = new JToolBar();
				bar.setFloatable(false);

				final String wholeModelAction_name;
				final String wholeModelAction_tooltip;
				// Subsystem documents use different wording on the whole-model button.
				if (f.getDocument().isSubsystem()) {
          wholeModelAction_name = LocalizedMessages.translateGlobal(MessageKey.btn_subsystemview_whole);
          wholeModelAction_tooltip = LocalizedMessages.translateGlobal(MessageKey.btn_subsystemview_whole_tooltip);
				} else {
          wholeModelAction_name = LocalizedMessages.translateGlobal(MessageKey.btn_modelview_whole);
          wholeModelAction_tooltip = LocalizedMessages.translateGlobal(MessageKey.btn_modelview_whole_tooltip);
				}
				wholeModelAction.putValue(Action.NAME, wholeModelAction_name);
				wholeModelAction.putValue(Action.SMALL_ICON,
						IconLoader.load("filter_model_16.png", "filter_model_dark_mode_16.png"));
				wholeModelAction.putValue(Action.SHORT_DESCRIPTION, wholeModelAction_tooltip);
				wholeModelButton = UiUtils.createToggleButton(wholeModelAction);
				bar.add(wholeModelButton);
				modeGroup.add(wholeModelButton);

        allChangesAction.putValue(Action.NAME, LocalizedMessages.translateGlobal(MessageKey.btn_modelview_all_changes));
				allChangesAction.putValue(Action.SMALL_ICON,
						IconLoader.load("filter_delta_16.png", "filter_delta_dark_mode_16.png"));
        allChangesAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.btn_modelview_all_changes_tooltip));
				allChangesButton = UiUtils.createToggleButton(allChangesAction);
				bar.add(allChangesButton);
				modeGroup.add(allChangesButton);

        leftChangesAction.putValue(Action.NAME, LocalizedMessages.translateGlobal(MessageKey.btn_modelview_left_changes));
				leftChangesAction.putValue(Action.SMALL_ICON,
						IconLoader.load("filter_delta_left_16.png", "filter_delta_left_dark_mode_16.png"));
        leftChangesAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.btn_modelview_left_changes_tooltip));
				leftChangesButton = UiUtils.createToggleButton(leftChangesAction);
				// The left and right buttons are always created, because the fields are final.
				// They are added to the bar and the group only when the options offer side
				// changes, so otherwise they can never become the group's selection.
				if (f.getOptions().hasSideChanges()) {
					bar.add(leftChangesButton);
					modeGroup.add(leftChangesButton);
				}

        rightChangesAction.putValue(Action.NAME, LocalizedMessages.translateGlobal(MessageKey.btn_modelview_right_changes));
				rightChangesAction.putValue(Action.SMALL_ICON,
						IconLoader.load("filter_delta_right_16.png", "filter_delta_right_dark_mode_16.png"));
        rightChangesAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.btn_modelview_right_changes_tooltip));
				rightChangesButton = UiUtils.createToggleButton(rightChangesAction);
				if (f.getOptions().hasSideChanges()) {
					bar.add(rightChangesButton);
					modeGroup.add(rightChangesButton);
				}

				// initialize the selected button to the last selection
				ModelView mode = (ModelView) SimDiffSettings.getInstance().lastSelectedModelView.get();
				// A missing stored mode falls back to the whole-model view.
				if (mode == null) {
					mode = ModelView.WHOLE_MODEL;
				}
				// Without side-change buttons, a stored left or right mode maps to ALL_CHANGES.
				// Example: a stored RIGHT_CHANGES with no side changes selects the all-changes
				// button.
				if (!f.getOptions().hasSideChanges()) {
					switch (mode) {
					case LEFT_CHANGES:
					case RIGHT_CHANGES:
						mode = ModelView.ALL_CHANGES;
						break;
					default:
					}
				}
				// setSelected on a toggle button fires no action event, so restoring the mode
				// neither resets filters nor writes the setting again.
				setViewMode(mode);

				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.BOTH;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.anchor = GridBagConstraints.WEST;
				modePanel.add(bar, gbc);
			}

			// finally, add the mode panel to the top-level panel
			{
				final GridBagConstraints gbc_modePanel = new GridBagConstraints();
				gbc_modePanel.weightx = 1.0d;
				gbc_modePanel.fill = GridBagConstraints.HORIZONTAL;
				gbc_modePanel.anchor = GridBagConstraints.SOUTHWEST;
				panel.add(modePanel, gbc_modePanel);
			}
		}
		treePanel = new DiffTreePanel(f);
		{
			final GridBagConstraints gbc_treePanel = new GridBagConstraints();
			// gridx 0 with a relative gridy places the tree in the first column, below the mode
			// panel.
			gbc_treePanel.gridx = 0;
			gbc_treePanel.weightx = 1.0;
			gbc_treePanel.weighty = 1.0;
			gbc_treePanel.fill = GridBagConstraints.BOTH;
			gbc_treePanel.anchor = GridBagConstraints.NORTHWEST;
			panel.add(treePanel, gbc_treePanel);

			treePanel.getNextButton().addActionListener(new NextDiffListener(this, this));
			treePanel.getPrevButton().addActionListener(new PrevDiffListener(this, this));

			treeBar.add(treePanel.getCollapseAction());
			treeBar.add(treePanel.getExpandAction());

			searchField.addListener(new SearchTextListener(this));
			
			// The sync and the expansion tracker are created before the tree model, so both can be
			// registered as listeners on the new model.
			modelSync = new ModelSync(treePanel);
			treePanel.addDiffListener(modelSync);
			
			expansionTracker = new ExpansionTracker(treePanel.getTreeManager().getTree());
			treePanel.addExpansionListener(expansionTracker.asTreeExpansionListener());

			// The tree starts with a model that has a null root, and later content arrives through
			// that model.
			final SbsTreeModel tm = new SbsTreeModel(null);
			treePanel.setModel2(tm);
			
      tm.addTreeModelListener(expansionTracker.asTreeModelListener());
      tm.addTreeModelListener(modelSync.asTreeModelListener());
      
			treePanel.addDiffListener(new DiffViewListener(this));
			tm.addTreeModelListener(new TreeModelSyncListener(this));
		}
	}

	//
	// Public API.
	//

	public DiffItem getRootNode() {
		DiffTreeModel model = treePanel.getModel2();
		return model == null ? null : model.getRootNode();
	}
	
	public ModelView getViewMode() {
		// The action command of the selected button is the mode name set by ViewModeAction, and
		// fromCommand turns it back into the mode.
		return ModelView.fromCommand(modeGroup.getSelection().getActionCommand());
	}

	public void setViewMode(ModelView mode) {
		// Only the four listed modes select a button; any other value leaves the current selection
		// unchanged.
		switch (mode) {
		case ALL_CHANGES: {
			allChangesButton.setSelected(true);
			break;
		}
		case LEFT_CHANGES: {
			leftChangesButton.setSelected(true);
			break;
		}
		case RIGHT_CHANGES: {
			rightChangesButton.setSelected(true);
			break;
		}
		case WHOLE_MODEL: {
			wholeModelButton.setSelected(true);
			break;
		}

		}
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Runs a {@link DiffResultRunnable} for the specified side on the EDT,
	 * blocking the calling thread until its execution is completed.
	 */
	public void runOnEdt(ComparisonSide side) {
		Runnable r = new DiffResultRunnable(this, side);
		// On the event dispatch thread the runnable runs directly, because invokeAndWait cannot be
		// called from that thread. From other threads the caller blocks until it has finished.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception ex) {
				// A failure or an interruption is only logged, and the caller carries on as if the
				// run had completed.
				LOG.error("", ex);
			}
		}
	}

	public void addTreeSelectionListener(TreeSelectionListener l) {
		treePanel.addSelectionListener(l);
	}

	public void removeTreeSelectionListener(TreeSelectionListener l) {
		treePanel.removeSelectionListener(l);
	}
	
	public void addModelListener(DiffListener l) {
		treePanel.addDiffListener(l);
	}
	
  /**
   * The node's state is refreshed first, so the change events that follow describe the current
   * state. Children are updated only when the node's merge action is composite, and the node
   * itself is notified last.
   */
  public void updateNode(DiffItem node) {
    node.refreshState();
    DiffTreeModel model = treePanel.getModel2();
    if (model != null) {
      
      final MergeAction action = node.getMergeAction();
      
      if (action != null && action.isComposite()) {
        // If the action is composite, several children may also be
        // affected and need visual updating...
        updateChildren(model, node);
      }
      
      model.fireNodeChanged(node);
    } else {
      LOG.warn("Tree model not an SBSNodeTreeModel!");
    }
  }
  
	/**
	 * A child with no merge action gets a change event and is searched further. A child with a
	 * non-composite action gets no event, but its own children are still visited. A child with a
	 * composite action is skipped together with its subtree.
	 */
	private void updateChildren(DiffTreeModel model, DiffItem parent) {
		for (DiffItem n : parent.getChildren()) {
			
		  final MergeAction action = n.getMergeAction();

		  if (action == null) {
		    model.fireNodeChanged(n);
			}

			if (action == null || !action.isComposite()) {
				updateChildren(model, n);
			}
		}
	}

	public void selectNode(DiffItem node) {
		setSelectedNode(node, true);
	}

	/**
	 * A null node becomes an empty set, which clears the selection.
	 */
	public synchronized void setSelectedNode(DiffItem node, boolean fireEvent) {
		Collection<DiffItem> toSelect;
		if (node == null) {
			toSelect = Collections.emptySet();
		} else {
			toSelect = Collections.singleton(node);
		}
		setSelectedNodes(toSelect, fireEvent);
	}
	
	public void selectNodes(Collection<DiffItem> nodes) {
		setSelectedNodes(nodes, true);
	}
	
	/**
	 * A tree model must already be set, because toPaths is called on it without a null check.
	 * fireEvent only decides whether the tree requests focus.
	 */
	public void setSelectedNodes(Collection<DiffItem> nodes, boolean fireEvent) {
		DiffTreeModel model = treePanel.getModel2();
		List<TreePath> treePaths = model.toPaths(nodes);
		TreePath[] paths = treePaths.toArray(new TreePath[treePaths.size()]);
		treePanel.setSelectionPaths2(paths);
		JTree tree = treePanel.getTreeManager().getTree();		
		// Scrolling is requested only when at least one path was selected, and it targets the lead
		// selection.
		if (paths.length > 0) {
			scrollToPath(tree.getLeadSelectionPath());
		}
		if (fireEvent) {
			tree.requestFocusInWindow();
		}
	}
	
	public List<DiffItem> getSelectedNodes() {
		List<DiffItem> result = new ArrayList<>();
		TreePath[] treePaths = treePanel.getSelectionPaths2();
		// A null selection gives an empty list, and path ends that are not DiffItem are left out.
		if (treePaths != null) {
			for (TreePath tp : treePaths) {
				Object last = tp.getLastPathComponent();
				if (last instanceof DiffItem) {
					result.add((DiffItem) last);
				}
			}
		}
		return result;
	}
	
	/**
	 * The items selected in the tree.
	 */
	public List<DiffItem> getItems() {
		return getSelectedNodes();
	}

	/**
	 * Expands the tree down to the item and scrolls it into view, if the tree shows the item.
	 */
	public void showItem(DiffItem item) {
		DiffTreeModel model = treePanel.getModel2();
		// Without a model, or when the item has no path in it, nothing is expanded or scrolled.
		TreePath path = model == null ? null : model.toPath(item);
		if (path != null) {
			treePanel.getTreeManager().getTree().makeVisible(path);
			scrollToPath(path);
		}
	}

	public DiffItem getSelectedNode() {
		// Only the single primary selection path is read here. A null or non-DiffItem end gives
		// null.
		TreePath selectionPath = treePanel.getSelectionPath2();
		if (selectionPath != null && selectionPath.getLastPathComponent() instanceof DiffItem) {
			return (DiffItem) selectionPath.getLastPathComponent();
		} else {
			return null;
		}
	}

	public synchronized boolean reloadTree() {
	  
		boolean result = false;
		// The current model is cast to SbsTreeModel, and the reload happens only when a model
		// exists. Otherwise the method returns false.
		final SbsTreeModel oldModel = (SbsTreeModel) treePanel.getModel2();
		// The glass pane blocks input to the tree panel while the selection handler is attached.
		UiUtils.setGlassPaneBlocking((Component) treePanel, true);
		if (oldModel != null) {
			// syncing is suspended while the model processes the selection listener
			modelSync.pause();
			oldModel.attachSelectionListener(selectionListener);
			modelSync.resume();
			result = true;
		}
		UiUtils.setGlassPaneBlocking((Component) treePanel, false);
    
		return result;
	}
	
	  public void resetFilters() {
	    // Clearing the search text and clicking the whole-model button resets the view. doClick
	    // fires the action, so ViewModeAction also resets the filters and stores WHOLE_MODEL as
	    // the last view.
	    searchField.setText((String) null);
	    wholeModelButton.doClick();
	  }

	  public SbsTreeModel getTreeModel() {
	    return (SbsTreeModel) treePanel.getModel2();
	  }
	  
	  public DiffTreePanel getTree() {
	    return treePanel;
	  }

	  public DiffItem getLeadNode() {
	    // With no lead selection this falls back to the root node, which may be null when there is
	    // no model.
	    TreePath leadTreePath = treePanel.getSelectionModel2().getLeadSelectionPath();
	    if (leadTreePath != null) {
	      return (DiffItem) leadTreePath.getLastPathComponent();
	    } else {
	      return getRootNode();
	    }
		}

	  private void scrollToPath(TreePath path) {
	    // Scrolling is queued on the event dispatch thread so that it runs after events already
	    // pending, such as those from the selection change just made.
	    EventQueue.invokeLater(new ScrollRunnable(this, path));
	  }

}
