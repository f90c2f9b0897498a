/*
 * Builds and runs the main window for one review source, which is either a file comparison or a
 * peer review session; the constructor decides per mode which actions, buttons, header panel and
 * menu entries exist, and sets the file-only ones to null for peer reviews. Results arrive through
 * runComparison or runTestHarness, then pass through updateGuiFromResults, setDiffResult and
 * refreshResult, which refill the tree, status bar and navigation buttons. Merge, automerge,
 * display and reclassify jobs run on a new thread while a ProgressDialog is shown, and the results
 * are read once setVisible(true) returns. Closing runs close, confirmExit and dispose, which saves
 * the log and dock bounds and then exits the application.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main frame that owns every panel, toolbar button and action of the session and keeps their
 * enabled state in step with the current selection, diff result, undo history and licence edition.
 */
public class MergeFrame extends JFrame {
	static final Logger logger = LoggerFactory.getLogger(MergeFrame.class);

	/**
	 * Field initializers run before the constructor body, so this listener and the controller
	 * below receive this frame while its final fields are still unset.
	 */
	final IntPreferenceListener viewController = new IntPreferenceListener(this);
	/**
	 * Its toggleAction drives the legend button built in the constructor.
	 */
	final DialogVisibilityController menuController = new DialogVisibilityController(this);

	/**
	 * Chosen by createHeaderPanel from the mode and the embedded flag; updateGuiFromResults calls
	 * update() on it after each file comparison.
	 */
	private final PathPanelBase headerPanel;
	private final JToolBar mainToolBar;
	private final JToolBar legendToolBar;
	/**
	 * In peer review mode this and applyButton are null; createToolBar adds them only for file
	 * comparisons.
	 */
	private final JButton mergeButton;
	private final JButton applyButton;
	private final JButton prevDiffButton;
	private final JButton nextDiffButton;
	private final JButton prevConflictButton;
	private final JButton nextConflictButton;
	private final JButton viewDiffButton;
	/**
	 * Null in peer review mode, so listeners are attached to the sync buttons only when the
	 * document is a file comparison.
	 */
	private final JButton syncSimulinkButton;
	private final JButton syncStateflowButton;
	private final JButton mergeElementButton;
	private final JButton hierarchyMergeButton;
	private final JButton undoButton;
	private final JButton redoButton;
	private final JButton legendButton;

	private final JButton checkSingleButton;
	private final JButton uncheckSingleButton;
	private final JButton checkRecursiveButton;
	private final JButton uncheckRecursiveButton;
	/**
	 * Shared by the Tools menu and the toolbar buttons; updateUndoAction and updateRedoAction set
	 * their enabled state and tooltips from the undo manager.
	 */
	private final AbstractAction undoAction;
	private final AbstractAction redoAction;

	private final AbstractAction hierarchyMergeAction;
	private final AbstractAction snapshotAction;
	/**
	 * Null in peer review mode; highlightElements reads isSelected() on it, so highlighting needs
	 * a file comparison.
	 */
	final HiliteChangesAction highlighter;
	public final RefreshAction mergeAction;
	private final ReportAction applyAction;
	/**
	 * This and the four fields before it are null in peer review mode; createMenuBar inserts them
	 * only for file comparisons.
	 */
	private ExportPeerReviewAction hierarchyMenuAction;
	private final ExportHilitedModelsAction reviewAction;
	/**
	 * Holds the shared OpenFiltersAction.INSTANCE, not a per-frame object.
	 */
	public final OpenFiltersAction settingsStore;

	private final AbstractAction checkAction;
	private final AbstractAction uncheckAction;
	private final AbstractAction checkRecursiveAction;
	private final AbstractAction uncheckRecursiveAction;

	final ViewPanel treePanel;
	final JSplitPane topSplitPane;
	final JSplitPane bottomSplitPane;
	
	final AttributePanel outlinePanel;
	final EventLogPanel logPanel;
	final DependencyTab dependencyTab;
	final AuditPanel auditPanel;
	final InfoPanel sidePanel;

	final StatusBarPanel statusBar;

	/**
	 * Stays null until setDiffResult first runs; refreshResult checks for null, while
	 * updateDifferenceStatus and updateNavigationButtons read it directly, so they need
	 * setDiffResult to have run first.
	 */
	private DiffResultState diffResult;
	/**
	 * Every mode branch asks isFileComparison or isPeerReview, and the casts to FileReviewSource
	 * or PeerReviewSession rely on that answer.
	 */
	ReviewSource document;
	/**
	 * For file comparisons the holder gets the file source; for peer reviews it is built with
	 * null.
	 */
	MatlabSessionHolder matlabConnection;

	/**
	 * Starts as Target; only the setter and getter here touch it.
	 */
	private TreeFlavor viewType = TreeFlavor.Target;

	/**
	 * The constructor adds tabs to it, addDockable pops a tab out into its own window, and
	 * saveDockBounds stores those window bounds on dispose.
	 */
	final PopoutTabbedPane dockPanel = new DockedPanelLayout(
			this, 1, 0
	);

	public void setViewType(TreeFlavor viewType) {
		this.viewType = viewType;
	}

	public TreeFlavor getViewType() {
		return viewType;
	}

	public ReviewSource getDocument() {
		return document;
	}

	/**
	 * suppressWarning skips the file extension dialog in updateTitle. The build order matters:
	 * actions exist before createMenuBar and createToolBar use them, every button exists before
	 * createToolBar adds it, and panels exist before the stored dock settings pop them out.
	 * updateToolsEnabled and registerListeners run last because they touch almost every component.
	 */
	public MergeFrame(ReviewSource document, boolean suppressWarning) {
		this.document = document;

		// Only a file comparison hands its source to the MATLAB holder; a peer review gets a
		// holder built with null.
		if (document.isFileComparison()) {
			final FileReviewSource fileDocument = (FileReviewSource) this.document;
			matlabConnection = new MatlabSessionHolder(fileDocument);
		} else {
			matlabConnection = new MatlabSessionHolder(null);
		}

		// Done before updateTitle, which can already show a dialog.
		SimMerge.setDialogParent(this);
		updateTitle(suppressWarning);
		setIconImages(IconLoader.getAppIcons());

		//set the default close operation of the frame
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// The header and toolbars go NORTH, the split panes CENTER and the status bar SOUTH.
		setLayout(new BorderLayout());

		// Built before the toolbar panel because headerToolbarPanel places it at the top.
		this.headerPanel = createHeaderPanel(document);

		//set up the settings store (dialog action)		
		settingsStore = OpenFiltersAction.INSTANCE;

		// Peer review mode needs none of the file actions, buttons or sync controls, so they are
		// set to null; createMenuBar, createToolBar and registerListeners skip them in this mode.
		if (this.document.isPeerReview()) {
			settingsStore.disableModal();

			this.highlighter = null;
			this.mergeAction = null;
			this.mergeButton = null;
			this.applyAction = null;
			this.applyButton = null;

			this.hierarchyMenuAction = null;
			this.reviewAction = null;

			this.syncSimulinkButton = null;
			this.syncStateflowButton = null;
		} else if (this.document.isFileComparison()) {
			// All file actions share this frame, the file source and the MATLAB holder;
			// mergeAction takes the highlighter and applyAction takes mergeAction, so they must be
			// created in this order.
			final MergeFrame frame = this;
			final FileReviewSource fileDocument = (FileReviewSource) this.document;

			//set up the highlighting changes action
			this.highlighter = new HiliteChangesAction(frame, fileDocument, matlabConnection);

			//set up the merge action
			this.mergeAction = new RefreshAction(frame, fileDocument, matlabConnection, this.highlighter, this);
			// The button takes its icon, text and enabled state from mergeAction.
			this.mergeButton = new JButton(this.mergeAction);

			//set up the apply action
			this.applyAction = new ReportAction(frame, fileDocument, matlabConnection, this.highlighter, this.mergeAction);
			this.applyButton = new JButton(this.applyAction);
			// Keeps only the icon on the toolbar while the menu entry built from the same action
			// still shows text.
			this.applyButton.setHideActionText(true);

			//set up the merge review action
			this.hierarchyMenuAction = new ExportPeerReviewAction(frame, fileDocument, matlabConnection, this.highlighter, this);

			//set up the review hilited models action
			this.reviewAction = new ExportHilitedModelsAction(frame, fileDocument, matlabConnection, this);

			//Sync buttons
			this.syncSimulinkButton = new JButton(IconLoader.loadThemed("sync_simulink_24.png", "sync_simulink_dark_mode_24.png"));
			this.syncSimulinkButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnSyncSimulink));
			this.syncStateflowButton = new JButton(IconLoader.loadThemed("sync_stateflow_24.png", "sync_stateflow_dark_mode_24.png"));
			this.syncStateflowButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnSyncStateflow));
		} else
			throw new UnsupportedModeException();

		// Ctrl+Z with mnemonic U; it starts disabled because canUndo is unknown until
		// updateUndoAction runs.
		this.undoAction = new UndoAction(this, LocalizedMessages.translateComponent(ComponentMessageKey.undo));
		this.undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
		this.undoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
		this.undoAction.putValue(Action.LARGE_ICON_KEY, IconLoader.loadThemed("undo_24.png", "undo_dark_mode_24.png"));
		this.undoAction.putValue(Action.SMALL_ICON, IconLoader.loadThemed("undo_16.png", "undo_dark_mode_16.png"));
		this.undoAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_undo_merge_action));
		this.undoAction.setEnabled(false);

		this.redoAction = new RedoAction(this, LocalizedMessages.translateComponent(ComponentMessageKey.redo));
		this.redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
		this.redoAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
		this.redoAction.putValue(Action.LARGE_ICON_KEY, IconLoader.loadThemed("redo_24.png", "redo_dark_mode_24.png"));
		this.redoAction.putValue(Action.SMALL_ICON, IconLoader.loadThemed("redo_16.png", "redo_dark_mode_16.png"));
		this.redoAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_redo_merge_action));
		this.redoAction.setEnabled(false);

		// The four navigation buttons start disabled; updateNavigationButtons enables them once
		// the diff result holds differences or conflicts that are neither filtered nor resolved.
		this.nextDiffButton = new JButton(IconLoader.loadThemed("next_change_24.png", "next_change_dark_mode_24.png"));
		this.nextDiffButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnNextDiff));
		this.nextDiffButton.setEnabled(false);

		this.prevDiffButton = new JButton(IconLoader.loadThemed("prev_change_24.png", "prev_change_dark_mode_24.png"));
		this.prevDiffButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnPrevDiff));
		this.prevDiffButton.setEnabled(false);

		this.nextConflictButton = new JButton(IconLoader.loadThemed("next_conflict_24.png", "next_conflict_dark_mode_24.png"));
		this.nextConflictButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnNextConflict));
		this.nextConflictButton.setEnabled(false);
		// Conflict navigation only appears with a base, as conflicts need one. The button is still
		// created so that registerListeners can attach its listener in every mode.
		this.nextConflictButton.setVisible(document.getOptions().isThreeWay());

		this.prevConflictButton = new JButton(IconLoader.loadThemed("prev_conflict_24.png", "prev_conflict_dark_mode_24.png"));
		this.prevConflictButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnPrevConflict));
		this.prevConflictButton.setEnabled(false);
		// Shown only for three-way comparisons, like nextConflictButton.
		this.prevConflictButton.setVisible(document.getOptions().isThreeWay());

		this.viewDiffButton = new JButton(IconLoader.loadThemed("view_diff_24.png", "view_diff_dark_mode_24.png"));
		this.viewDiffButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnViewDiff));
		this.viewDiffButton.setEnabled(false);

		// updateSnapshotAction enables it whenever any selected item has children.
		this.hierarchyMergeAction = new HierarchyMergeCommand(this, MergeHierarchyAction.hierarchyActionName);
		this.hierarchyMergeAction.putValue(Action.LARGE_ICON_KEY, MergeHierarchyAction.icon24);
		this.hierarchyMergeAction.putValue(Action.SMALL_ICON, MergeHierarchyAction.icon16);
		this.hierarchyMergeAction.setEnabled(false);

		// Starts disabled; updateSnapshotAction changes its state only under a Review licence with
		// exactly one selected item.
		this.snapshotAction = new SnapshotCommand(this, GenerateSnapshotAction.snapshotActionName);

		// Special case - we don't have review edition
		String snapshotText = LocalizedMessages.translateGlobal(MessageKey.snapshot_action_tooltip);
		// Without a Team or Review edition the tooltip gets a second sentence naming both
		// editions, so the user learns why the action stays disabled.
		if (!isReviewEditionLicensed()) {
			snapshotText += " " + LocalizedMessages.formatGlobal(
					MessageKey.requires_editions_2_sentence,
					Edition.TEAM.getDisplayName(),
					Edition.REVIEW.getDisplayName()
			);
		}
		// Stores the tooltip built above, with or without the edition sentence.
		this.snapshotAction.putValue(Action.SHORT_DESCRIPTION, snapshotText);
		this.snapshotAction.setEnabled(false);

		// setText(null) drops the action name so only the icon shows, and the button is visible
		// only in merge mode.
		this.hierarchyMergeButton = new JButton(this.hierarchyMergeAction);
		this.hierarchyMergeButton.setText(null);
		this.hierarchyMergeButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnHierarchyMerge));
		this.hierarchyMergeButton.setVisible(document.getOptions().isMergeMode());


		// updateMergeButtonState enables it when a selected item is mergeable; SelectNodesAction
		// handles the click.
		this.mergeElementButton = new JButton(IconLoader.loadThemed("merge_elem_24.png", "merge_elem_dark_mode_24.png"));
		this.mergeElementButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_document_btnMerge));
		this.mergeElementButton.setEnabled(false);
		this.mergeElementButton.setVisible(document.getOptions().isMergeMode());

		// These four review actions start disabled; updateReviewActions enables them from the
		// selection and the audit licence.
		this.checkAction = new CheckSingleCommand(this, ReviewAction.checkSingleLabel);
		this.checkAction.putValue(Action.LARGE_ICON_KEY, ReviewAction.checkIcon24);
		this.checkAction.putValue(Action.SMALL_ICON, ReviewAction.checkIcon16);
		this.checkAction.setEnabled(false);

		this.uncheckAction = new UncheckSingleCommand(this, ReviewAction.uncheckSingleLabel);
		this.uncheckAction.putValue(Action.LARGE_ICON_KEY, ReviewAction.uncheckIcon24);
		this.uncheckAction.putValue(Action.SMALL_ICON, ReviewAction.uncheckIcon16);
		this.uncheckAction.setEnabled(false);

		this.checkRecursiveAction = new CheckRecursiveCommand(this, ReviewAction.checkRecursiveLabel);
		this.checkRecursiveAction.putValue(Action.LARGE_ICON_KEY, ReviewAction.hierarchyCheckIcon24);
		this.checkRecursiveAction.putValue(Action.SMALL_ICON, ReviewAction.hierarchyCheckIcon16);
		this.checkRecursiveAction.setEnabled(false);

		this.uncheckRecursiveAction = new UncheckRecursiveCommand(this, ReviewAction.uncheckRecursiveLabel);
		this.uncheckRecursiveAction.putValue(Action.LARGE_ICON_KEY, ReviewAction.hierarchyUncheckIcon24);
		this.uncheckRecursiveAction.putValue(Action.SMALL_ICON, ReviewAction.hierarchyUncheckIcon16);
		this.uncheckRecursiveAction.setEnabled(false);

		// Built from the actions above, with the text cleared and a separate review tooltip set.
		this.checkSingleButton = new JButton(this.checkAction);
		this.checkSingleButton.setText(null);
		this.checkSingleButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_check_single_reviewed_tooltip));

		this.uncheckSingleButton = new JButton(this.uncheckAction);
		this.uncheckSingleButton.setText(null);
		this.uncheckSingleButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_uncheck_single_reviewed_tooltip));

		this.checkRecursiveButton = new JButton(this.checkRecursiveAction);
		this.checkRecursiveButton.setText(null);
		this.checkRecursiveButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_check_recursive_reviewed_tooltip));

		this.uncheckRecursiveButton = new JButton(this.uncheckRecursiveAction);
		this.uncheckRecursiveButton.setText(null);
		this.uncheckRecursiveButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.menu_uncheck_recursive_reviewed_tooltip));

		// Menu bar
		createMenuBar();

		// Visible only in merge mode; createToolBar adds them only in that mode anyway.
		this.undoButton = new JButton(this.undoAction);
		this.undoButton.setVisible(document.getOptions().isMergeMode());
		this.undoButton.setHideActionText(true);

		this.redoButton = new JButton(this.redoAction);
		this.redoButton.setVisible(document.getOptions().isMergeMode());
		this.redoButton.setHideActionText(true);

		// Wraps menuController.toggleAction, so the legend button and the controller share one
		// toggle.
		this.legendButton = new JButton(new LegendAction(
				menuController.toggleAction,
				LocalizedMessages.translateGlobal(MessageKey.title_legend),
				IconLoader.loadThemed("ma_info_16.png","ma_info_dark_mode_16.png")
		));
		this.legendButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_legend));

		// createToolBar needs every button field above to be set.
		this.mainToolBar = this.createToolBar();
		this.legendToolBar = new JToolBar();
		this.legendToolBar.setFloatable(false);
		this.legendToolBar.add(this.legendButton);

		// Header panel on top, main toolbar on the left and the legend toolbar pinned on the right
		// of the same row.
		final JPanel headerToolbarPanel = new JPanel();
		headerToolbarPanel.setLayout(new BorderLayout());
		headerToolbarPanel.add(this.headerPanel, BorderLayout.NORTH);
		headerToolbarPanel.add(this.mainToolBar, BorderLayout.WEST);
		headerToolbarPanel.add(this.legendToolBar, BorderLayout.EAST);
		this.getContentPane().add(headerToolbarPanel, BorderLayout.NORTH);

		//create and add the main components of the window
		this.topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Resize weight 1.0 gives all extra height to the top component, which is the tree, and
		// the bottom split keeps its size.
		this.getContentPane().add(this.topSplitPane, BorderLayout.CENTER);
		this.topSplitPane.setResizeWeight(1.0);

		//add the tree panel to the top part of the split pane
		this.treePanel = new ViewPanel(this);
		// The tree takes the top half of the vertical split; bottomSplitPane is added below it
		// later.
		this.topSplitPane.add(this.treePanel.getPanel());

		//set up the docking panels		
		this.outlinePanel = new AttributePanel(this);
		// All four panels are created in every mode even when their tab is not added, because
		// other methods call them without checking the mode.
		this.dependencyTab = new DependencyTab(this);
		this.logPanel = new EventLogPanel(this);
		this.auditPanel = new AuditPanel(this);
		// The attribute tab is always added; the dependency and log tabs need merge mode and the
		// audit tab needs an audit licence.
		dockPanel.getTabModel().addTab(this.outlinePanel);

		// Dependency and log tabs only in merge mode
		if (document.getOptions().isMergeMode()) {
			dockPanel.getTabModel().addTab(this.dependencyTab);
			dockPanel.getTabModel().addTab(this.logPanel);
		}

		// The audit tab depends only on the licence, not on the mode.
		if (AuditUtils.hasLicense()) {
			dockPanel.getTabModel().addTab(this.auditPanel);
		}

		//set the visibility of the panels based on the settings
		SimDiffSettings settings = SimDiffSettings.getInstance();
		// Each stored visibility flag pops its panel out of the dock into a separate window right
		// away.
		if (settings.isAttributeTable.getValue()) {
			this.addDockable(this.outlinePanel);
		}

		if (settings.isDependency.getValue()) {
			this.addDockable(this.dependencyTab);
		}

		if (settings.isEventLog.getValue()) {
			this.addDockable(this.logPanel);
		}

		if (settings.isAuditing.getValue()) {
			this.addDockable(this.auditPanel);
		}

		//add the dock panel on the bottom left
		this.bottomSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The dock panel fills the left side of the bottom split and the info panel the right.
		this.bottomSplitPane.add(this.dockPanel);

		//add the panel on the right
		this.sidePanel = new InfoPanel();
		// InfoPanelListener links the side panel back to this frame.
		this.sidePanel.addListener(new InfoPanelListener(this));
		this.bottomSplitPane.add(this.sidePanel);
		// A minimum of 140 by 100 pixels keeps a part of the side panel visible when the divider
		// is dragged.
		this.sidePanel.setMinimumSize(new Dimension(140, 100));

		// Weight 1.0 gives extra width to the dock panel on the left.
		this.bottomSplitPane.setResizeWeight(1.0);
		// Uses the stored window bounds, since the frame has no real size yet while it is being
		// built.
		Rectangle bounds = this.getUsableScreenBounds();
		// Puts the divider at three quarters of the stored width: for example, a width of 1600
		// gives a divider at 1200.
		this.bottomSplitPane.setDividerLocation((int) (bounds.width * 0.75));

		// The horizontal split becomes the bottom part of the vertical split.
		this.topSplitPane.add(this.bottomSplitPane);

		//set up the status bar
		this.statusBar = new StatusBarPanel(document.getOptions(), this.document.isPeerReview());
		// The status bar gets the options and the peer review flag, so its content can depend on
		// the mode.
		this.getContentPane().add(this.statusBar, BorderLayout.SOUTH);

		//update the GUI to reflect the initial state of the merge frame
		updateToolsEnabled();
		// Listeners are attached only after every button and the tree panel exist.
		registerListeners();
		// Registers a selection listener with the shared AuditManager for this document.
		AuditManager.getInstance().addListener(new SelectionChangeListener(this, document));

		// Only a peer review document is a PeerReviewSession, so the cast in registerSession needs
		// this check.
		if (this.document.isPeerReview()) {
			registerSession(this, (PeerReviewSession) document);
		}
	}

	/**
	 * Undo and redo go to Tools positions 0 and 1. A file comparison also gets a Tools separator
	 * at 2, the apply, peer review export and hilited-model export actions at File positions 2 to
	 * 4, and the highlighter in the View menu.
	 */
	private void createMenuBar() { 
		MainMenuBar menuBar = new MainMenuBar();
		
		setJMenuBar(menuBar);

		menuBar.addAuditingItems(this);
		// Needs undoAction and redoAction, which the constructor sets before calling this method.
		menuBar.insertToolsAction(this.undoAction, 0);
		menuBar.insertToolsAction(this.redoAction, 1);
		
		// The file actions are null in peer review mode, so they are inserted only here.
		if (document.isFileComparison()) {
			menuBar.insertToolsSeparator(2);
			menuBar.insertFileAction(this.applyAction, 2);
			menuBar.insertFileAction(this.hierarchyMenuAction, 3);
			menuBar.insertFileAction(this.reviewAction, 4);
			menuBar.addViewAction(this.highlighter);
		}
	}

	/**
	 * For a file comparison in merge mode the order is merge, apply, separator, next and previous
	 * difference, next and previous conflict, both sync buttons, view diff, separator, hierarchy
	 * merge, merge element, undo, redo, separator and the four review buttons. Peer review starts
	 * at the difference buttons instead.
	 */
	private JToolBar createToolBar() {
		final JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		// Peer review gets only navigation, because merge, apply and sync buttons are null in that
		// mode.
		if (document.isPeerReview()) {	
			toolbar.add(nextDiffButton);
			toolbar.add(prevDiffButton);
			toolbar.add(nextConflictButton);
			toolbar.add(prevConflictButton);
		} else if (document.isFileComparison()) {	
			// mergeButton and applyButton exist only in file comparison mode.
			toolbar.add(mergeButton);
			toolbar.add(applyButton);

			toolbar.addSeparator();

			toolbar.add(nextDiffButton);
			toolbar.add(prevDiffButton);
			toolbar.add(nextConflictButton);
			toolbar.add(prevConflictButton);

			// Sync buttons
			toolbar.add(syncSimulinkButton);
			toolbar.add(syncStateflowButton);
		} else
			throw new UnsupportedModeException();
		
		// View diff, the merge group and the review group are added in every mode after the
		// mode-specific buttons.
		toolbar.add(viewDiffButton);

		// The merge group appears only in merge mode, matching the visibility set in the
		// constructor.
		if (document.getOptions().isMergeMode()) {
			toolbar.addSeparator();
			toolbar.add(hierarchyMergeButton);
			toolbar.add(mergeElementButton);
			toolbar.add(undoButton);
			toolbar.add(redoButton);
		}
		
		// The review buttons are always on the toolbar; their enabled state comes from
		// updateReviewActions.
		toolbar.addSeparator();
		toolbar.add(checkSingleButton);
		toolbar.add(uncheckSingleButton);
		toolbar.add(checkRecursiveButton);
		toolbar.add(uncheckRecursiveButton);
		
		return toolbar;
	}

	/**
	 * Peer review titles start with the model file name; file comparisons show only the version
	 * and may first show an information dialog.
	 */
	private void updateTitle(boolean suppressWarning) {
		if (document.isPeerReview()) {
			setTitle(((PeerReviewSession) document).getReview().getModelFile().getName() + " - " + AppUtils.getFullVersion());
		} else if (document.isFileComparison()) {
			// With suppressWarning set, the extension check and its dialog are skipped.
			if (!suppressWarning) {
				final FileReviewSource fileDocument = (FileReviewSource) document;
				// Each extension is the text from the last dot on, so "a.slx" gives ".slx".
				final String extMine = fileDocument.getMinePath().substring(fileDocument.getMinePath().lastIndexOf('.'));
				final String extTheirs = fileDocument.getTheirsPath().substring(fileDocument.getTheirsPath().lastIndexOf('.'));
				final String extAncestor = fileDocument.getAncestorPath().substring(fileDocument.getAncestorPath().lastIndexOf('.'));
				// Any mismatch among the three shows the dialog: for example, mine ".slx", theirs
				// ".slx" and ancestor ".mdl" fail the first test.
				if (!extAncestor.equals(extTheirs) || !extTheirs.equals(extMine))
					JOptionPane.showMessageDialog(this, LocalizedMessages.translateGlobal(MessageKey.mdl_slx_warning_dlg_message), LocalizedMessages.translateGlobal(MessageKey.mdl_slx_warning_dlg_title), JOptionPane.INFORMATION_MESSAGE);
			}

			// The title is set whether or not the dialog was shown.
			setTitle(AppUtils.getFullVersion());
		} else
			throw new UnsupportedModeException();
	}

	/**
	 * Static, so the frame and session are passed in instead of read from fields.
	 */
	private static void registerSession(MergeFrame parent, PeerReviewSession document) {
		// Clearing first drops any earlier sources, even when the early return below skips adding
		// a new one.
		SessionManager.getInstance().clear();
		final String docName = document.getReview().getDocumentName();

		// A null or blank name leaves the manager empty with no listener attached.
		if (docName == null || docName.isBlank()) {
			return;
		}

		// The document name becomes a string filter source, and ModelLoadListener reacts to model
		// loads for this session.
		final StringFilterSource source = new StringFilterSource(docName);
		SessionManager.getInstance().addSource(source);
		SessionManager.getInstance().addListener(new ModelLoadListener(parent, document));
	}

	/**
	 * Returns the document window bounds kept in the settings.
	 */
	Rectangle getUsableScreenBounds() {
		// The default locations come from this frame's graphics configuration and are passed to
		// the settings lookup.
		DefaultWindowLocations locations = new DefaultWindowLocations(getGraphicsConfiguration());
		SimDiffSettings settings = SimDiffSettings.getInstance();
		return settings.getDocumentWindowPosition(locations);
	}

	/**
	 * The mode comes from this.document and the embedded flag from the parameter; in the
	 * constructor both are the same object.
	 */
	private PathPanelBase createHeaderPanel(ReviewSource document) {
		// Embedded environments get a path or info panel, the others a selection or merge panel.
		boolean env = document.getEnvironment().isEmbedded();

		// An unknown mode throws instead of returning null, because the field is final and is used
		// later.
		if(this.document.isFileComparison()) {
			final FileReviewSource doc = (FileReviewSource) document;
			if (env) {
				return new ModelPathPanel(this, doc);
			} else {
				return new ModelSelectionPanel(this, doc);
			}
		} else if (this.document.isPeerReview()) {
			if (env) {
				return new ModelInfoPanel(this);
			} else {
				return new MergeModelPanel(this);
			}
		} else {
			throw new UnsupportedModeException();
		}
	}

	/**
	 * Adds one filter listener, the tree listeners, one listener per navigation and view button,
	 * the sync listeners, the merge element listener and a window listener. The window listener
	 * handles closing, because the default close operation was set to do nothing.
	 */
	private void registerListeners() {
		/* Always setup the global event
		 * handlers */
		FilterRegistry.getInstance().addListener(new FilterChangeListener(this));

		// Setup the tree listeners
		final SelectionHandler selectionHandler = new SelectionHandler(this);
		// Tree selection changes go to SelectionHandler and model changes to ModelAdapter.
		this.treePanel.addTreeSelectionListener(selectionHandler);

		final ModelAdapter modelAdapter = new ModelAdapter(this);
		this.treePanel.addModelListener(modelAdapter);

		// Setup the toolbar listeners
		this.nextDiffButton.addActionListener(new NextDiffListener(this, this.treePanel));
		// Navigation listeners get the tree panel so they can move the selection through it.
		this.prevDiffButton.addActionListener(new PrevDiffListener(this, this.treePanel));
		this.nextConflictButton.addActionListener(new NextConflictListener(this, this.treePanel));
		this.prevConflictButton.addActionListener(new PrevConflictListener(this, this.treePanel));
		this.viewDiffButton.addActionListener(new ViewDiffListener(this));

		// The sync buttons exist only for file comparisons, so their listeners are attached only
		// then.
		if (this.document.isFileComparison()) {
			this.syncSimulinkButton.addActionListener(new SimulinkNavigateAction(this));
			this.syncStateflowButton.addActionListener(new StateflowNavigateAction(this));
		}

		// Attached in every mode even though the button is hidden outside merge mode.
		this.mergeElementButton.addActionListener(new SelectNodesAction(this));	

		// setup a catch on the frame closing for save option etc
		this.addWindowListener(new MainWindowListener(this));
	}

	//===============================================

	public void showComparisonTime(FileReviewSource session) {
		// The elapsed time of the last comparison is formatted and shown on the left of the status
		// bar.
		final String timingMessage = TimeUtilities.formatDuration(session.getComparison().getElapsedTime());
		this.statusBar.setLeftText(timingMessage);
		this.statusBar.setLeftTooltip(LocalizedMessages.translateGlobal(MessageKey.comparison_time));
	}

	/**
	 * Needs diffResult to be set, because it reads diffResult.getResult() with no null check.
	 */
	public void updateDifferenceStatus() {
		final ModelDiffResult results = this.diffResult.getResult();
		// With no result the right status text shows the "not available" text and its own tooltip.
		if (results == null) {
			final String undisplayedText;
			undisplayedText = LocalizedMessages.formatGlobal(MessageKey.msg_status_bar_differences, LocalizedMessages.translateComponent(ComponentMessageKey.not_available));

			this.statusBar.setRightText(undisplayedText);
			this.statusBar.setRightTooltip(LocalizedMessages.translateGlobal(MessageKey.tooltip_status_bar_differences_unavailable));
		} else {
			final DiffStats stats = results.getStats();
			// The status text shows the total count, and the tooltip splits it into added, deleted
			// and modified counts.
			final String differenceMsg = LocalizedMessages.formatGlobal(MessageKey.msg_status_bar_differences, stats.getTotalCount());

			this.statusBar.setRightText(differenceMsg);
			this.statusBar.setRightTooltip(LocalizedMessages.formatGlobal(
					MessageKey.tooltip_status_bar_differences,
					stats.getAddedCount(),
					stats.getDeletedCount(),
					stats.getModifiedCount())
			);
		}
	}

	//===============================================

	public void setStatusMessage(String message) {
		// Left status text shares the slot with showComparisonTime, so a later call replaces the
		// timing message.
		this.statusBar.setLeftText(message);
	}

	/**
	 * Right status text shares the slot with updateDifferenceStatus, so a later call replaces the
	 * difference count.
	 */
	public void setStatusDetail(String message) {
		this.statusBar.setRightText(message);
	}

	//===============================================

	//catch the undo/redo exceptions and display an error to the user
	protected void showUndoRedoError(Exception e) {
		// The two known failures supply their own details text; any other exception gets an
		// English title made from its simple class name and no details.
		String title, message, details;

		if (e instanceof UndoFailedException) {
			title = LocalizedMessages.translateGlobal(MessageKey.dlg_title_cannot_undo);
			message = LocalizedMessages.translateGlobal(MessageKey.dlg_msg_undo_history_lost);
			details = ((UndoFailedException) e).getText();
		} else if (e instanceof RedoFailedException) {
			title = LocalizedMessages.translateGlobal(MessageKey.dlg_title_cannot_redo);
			message = LocalizedMessages.translateGlobal(MessageKey.dlg_msg_redo_history_lost);
			details = ((RedoFailedException) e).getText();
		} else {
			title = "Unexpected exception: " + e.getClass().getSimpleName();
			message = LocalizedMessages.translateGlobal(MessageKey.msg_unexpected_error);
			details = null;
			// Unknown exceptions log their title once here, and once more in the full entry below.
			logger.error(title);
		}

		// Every path logs the message, the details and the stack trace before the dialog opens.
		logger.error("Could not undo/redo.\nMessage: " + message + "\nDetails: " + details, e);
		ErrorDialogs.showErrorWithDetails(message, title, details);
	}

	//===============================================

	public int getDividerOffset() {
		// Distance from the divider to the bottom of the pane: for example, height 800 with the
		// divider at 600 gives 200.
		return this.topSplitPane.getSize().height - this.topSplitPane.getDividerLocation();
	}

	public void setDividerOffset(int location) {
		// Reverses getDividerOffset, so height 800 and offset 200 put the divider back at 600.
		this.topSplitPane.setDividerLocation(this.topSplitPane.getSize().height - location);
	}

	//===============================================

	public void setDiffResult(ModelDiffResult results) {
		// Wraps even a null result, so diffResult is never null after this call.
		this.diffResult = new DiffResultState(results);

		// The tree receives the result, or null when there is none.
		final ModelDiffResult root = (results == null ? null : results);
		this.treePanel.runOnEdt(root);
		// refreshResult recounts before updateNavigationButtons reads the counts, so this order
		// must stay.
		this.refreshResult();

		//update the tools which are dependent on the diff results
		this.updateNavigationButtons();

		this.updateToolsEnabled();
		// With no result the dependency tab shows zero errors.
		final int errorCount = (results == null ? 0 : results.getErrorCount());
		this.dependencyTab.showErrorCount(errorCount);
	}

	//===============================================

	public void registerUndoListeners() {
		// Undo listener to update the tree
		final MergeUndoManager undoManager = MergeSession.getInstance().getUndoManager();
		// Each call adds another pair of listeners to the shared undo manager, one that refreshes
		// the model view and one that updates undo and redo.
		undoManager.addListener(new ModelChangeRefresher(this));
		undoManager.addListener(new UndoRedoAdapter(this));
	}

	public void highlightElement(DiffItem item) {
		// Wraps the single item in a list so the dependency ordering of highlightElements also
		// applies to it.
		final LinkedList<DiffItem> hilites = new LinkedList<DiffItem>();
		hilites.add(item);
		this.highlightElements(hilites);
	}

	public void highlightElements(List<DiffItem> items) {
		// The cast and the highlighter check mean this works only for file comparisons.
		final FileReviewSource reviewSource = (FileReviewSource) this.document;

		//hilite only allowed when the toolbar button is selected
		if (!this.highlighter.isSelected())
			return;

		//connect to MATLAB for the hilite process
		MatlabConnection2 matlab;
		// A failed MATLAB connection is logged and ends the call without highlighting anything.
		try {
			matlab = ErrorDialogFactory.openConnection(this.matlabConnection.getMatlab());
		} catch (MatlabException e) {
			logger.error("Unable to update element highlightings.", e);
			return;
		}

		//set up the hilite visitors
		HiliteVisitor targetVisitor = new HiliteVisitor(ProgressMonitor.SILENT, reviewSource, TreeFlavor.Target, matlab, false);
		// One visitor for the target side and one for the contributor side are shared by every
		// item in this call.
		HiliteVisitor contributorVisitor = new HiliteVisitor(ProgressMonitor.SILENT, reviewSource, TreeFlavor.Contributor, matlab, false);

		//an item is highlighted once no item left in the list depends on it
		LinkedList<DiffItem> traverseList = new LinkedList<DiffItem>(items);
		// An item is deferred while isDependent(item, other) holds for any other item still in the
		// queue. For example, with [A, B] where A depends on B, A goes to the back giving [B, A],
		// B is highlighted, then A is checked against an empty queue and highlighted.
		while (!traverseList.isEmpty()) {
			final DiffItem item = traverseList.remove();

			// isIndependent only checks the remaining queue, not the items already highlighted.
			if (isIndependent(item, traverseList)) {
				this.highlightAncestors(item, targetVisitor, contributorVisitor);
			} else {//if the node is NOT independent, add it BACK to the end of the traverse list
				traverseList.add(item);
			}

		}
	}

	private void highlightAncestors(DiffItem item, HiliteVisitor targetHiliteVisitor, HiliteVisitor contributorHiliteVisitor) {
		//highlights the item and each of its ancestors up to the root
		DiffItem currentItem = item;
		// Walks from the item up through getParent until null, so each ancestor is highlighted
		// once per item that reaches it.
		while (currentItem != null) {
			//apply hilite to this currentItem
			highlightElement(currentItem, targetHiliteVisitor);
			// Target highlighting runs before contributor highlighting at each level.
			highlightElement(currentItem, contributorHiliteVisitor);
			//do the same for the parent, asc. in the tree
			currentItem = currentItem.getParent();
		}
	}

	private boolean isIndependent(DiffItem item, LinkedList<DiffItem> traverseList) {
		for (DiffItem currentItem : traverseList) {
			// Returns false at the first item in the queue that the given item depends on.
			if (DiffItemUtils.isDependent(item, currentItem)) {
				return false;
			}
		}

		return true;
	}

	private void highlightElement(DiffItem item, HiliteVisitor hiliteVisitor) {
		// The visitor gathers errors and warnings across calls until clear() is called.
		hiliteVisitor.hiliteDifference(item, true);

		if (hiliteVisitor.hasErrors() || hiliteVisitor.hasWarnings()) {
			final MergeAction action = item.getMergeAction();

			// Problems with a delete-from-target action are logged at info level, the rest at
			// error level.
			if (action != null && action.getType() == ActionType.DELETE_FROM_TARGET) {
				logger.info("Error/s found while highlighting: " + hiliteVisitor.getErrors());
				logger.info("Warning/s found while highlighting: " + hiliteVisitor.getWarnings());
			} else {
				logger.error("Error/s found while highlighting: " + hiliteVisitor.getErrors());
				logger.error("Warning/s found while highlighting: " + hiliteVisitor.getWarnings());
			}

			// Clearing after logging keeps the next item's report free of this item's messages.
			hiliteVisitor.clear();
		}
	}

	final void refreshResult() {
		// Does nothing until setDiffResult has run once.
		if (this.diffResult != null) {
			// Recounts before the status bar reads the stats, so the shown counts match the
			// current result.
			this.diffResult.recount();
			this.statusBar.setStats(this.diffResult);
			this.statusBar.refresh();
		}
	}

	public DiffResultState getDiffResult() { 
		return this.diffResult; 
	}

	protected void updateActions() {
		// Re-evaluates every control that depends on the current tree selection.
		this.updateViewDiffButton();
		this.updateNavigationButtons();
		this.updateMergeButtonState();
		this.updateSnapshotAction();
		this.updateReviewActions();
	}

	private void updateViewDiffButton() {
		final List<DiffItem> items = this.treePanel.getSelectedNodes();
		// Enabled only for exactly one selected item that can be displayed; zero or several
		// selected items disable it.
		final boolean state = (items.size() == 1) ? (DiffItemUtils.isDisplayable(items.get(0))) : false;
		this.viewDiffButton.setEnabled(state);
	}	

	private void updateSnapshotAction() {
		final List<DiffItem> selectedElements = this.treePanel.getSelectedNodes();
		boolean enableGenerateSnapshot = false;

		// Stops at the first selected item with children.
		for (DiffItem item : selectedElements) {
			if (item.hasChildren()) {
				enableGenerateSnapshot = true;
				break;
			}
		}
		// The hierarchy merge action follows only the "has children" test, with no licence check.
		hierarchyMergeAction.setEnabled(enableGenerateSnapshot);

		// Additional checks for Review edition
		if (isReviewEditionLicensed() && enableGenerateSnapshot && selectedElements.size() == 1) {
			// Under a Review licence a single selection that passed the children test is then
			// checked by its element kind.
			ModelElement element = selectedElements.get(0).getComparisonNode().getElement();
			// Starts from false so that element kinds not listed below disable the snapshot.
			enableGenerateSnapshot = false;

			if (element instanceof SystemElement) {
				enableGenerateSnapshot = true;
			} else if (element.getTypeName().equals("Block")) {
				enableGenerateSnapshot = ModelUtils.isSubSystemBlock((Block) element);
			} else if (element instanceof SimulinkBlockElement) {
				enableGenerateSnapshot = true;
			}
			// Outside this branch snapshotAction keeps whatever enabled state it last had.
			snapshotAction.setEnabled(enableGenerateSnapshot);			
		}
	}

	private void updateMergeButtonState() {
		// filterVisible keeps only the items that DiffItemUtils reports as mergeable.
		List<DiffItem> items = filterVisible(this.treePanel.getSelectedNodes());
		// One mergeable item in the selection is enough to enable the button.
		mergeElementButton.setEnabled(items.size() > 0);		
	}

	private void updateReviewActions() {
		List<DiffItem> selectedNodes = treePanel.getSelectedNodes();
		boolean singleEnabled = false;
		boolean recursiveEnabled = false;

		// Without an audit licence all four review actions stay disabled.
		if (AuditUtils.hasLicense()) {
			boolean anyChecked = false;
			boolean anyRecord = false;

			for (DiffItem item : selectedNodes) {
				// anyChecked becomes true once any selected item has children, and anyRecord once
				// any has an audit record.
				anyChecked |= item.hasChildren();
				anyRecord |= AuditUtils.hasRecord(item);

				// The loop can stop early, since neither flag can go back to false.
				if (anyChecked && anyRecord) break;
			}

			singleEnabled = anyRecord;
			// Recursive actions need both flags, which may come from different items: a leaf with
			// a record and a parent without one enable them together.
			recursiveEnabled = anyRecord && anyChecked;
		}

		checkAction.setEnabled(singleEnabled);
		uncheckAction.setEnabled(singleEnabled);
		checkRecursiveAction.setEnabled(recursiveEnabled);
		uncheckRecursiveAction.setEnabled(recursiveEnabled);
	}

	//======================================================================

	public void refreshUndoRedo() {
		// Undo is updated before redo, and each reads the shared undo manager.
		this.updateUndoAction();
		this.updateRedoAction();
	}

	public void updateUndoAction() {
		final MergeUndoManager undoManager = MergeSession.getInstance().getUndoManager();
		this.undoAction.setEnabled(undoManager.canUndo());
		// When undo is possible the tooltip names the edit to be undone; otherwise it shows the
		// default tooltip.
		final String defaultUndoTooltip = undoManager.canUndo() ? undoManager.getUndoPresentationName() : LocalizedMessages.translateGlobal(MessageKey.tooltip_undo_merge_action);
		this.undoAction.putValue(Action.SHORT_DESCRIPTION, defaultUndoTooltip);
	}

	public void updateRedoAction() {
		final MergeUndoManager undoManager = MergeSession.getInstance().getUndoManager();
		this.redoAction.setEnabled(undoManager.canRedo());
		final String defaultRedoTooltip = undoManager.canRedo() ? undoManager.getRedoPresentationName() : LocalizedMessages.translateGlobal(MessageKey.tooltip_redo_merge_action);
		this.redoAction.putValue(Action.SHORT_DESCRIPTION, defaultRedoTooltip);
	}

	private void updateNavigationButtons() {
		final boolean treeOK = (treePanel.getRootNode() != null);
		// Elements left after removing filtered and resolved ones: for example, 10 elements, 2
		// filtered and 4 resolved leave 4, so the tree buttons are enabled.
		final boolean elementsOK  = (this.diffResult.getElementCount() - (this.diffResult.getFilteredCount() + this.diffResult.getResolvedCount())) > 0;
		// With 6 differences and the same 2 filtered and 4 resolved, 6 minus 6 is 0, so both
		// difference buttons are disabled.
		final boolean differencesOK  = (this.diffResult.getDifferenceCount() - (this.diffResult.getFilteredCount() + this.diffResult.getResolvedCount())) > 0;
		// Conflicts use their own filtered and resolved counts, not the ones used for differences.
		final boolean conflictsOK  = (this.diffResult.getConflictCount() - (this.diffResult.getFilteredConflictCount() + this.diffResult.getResolvedConflictCount())) > 0;

		// Every button also needs a root node in the tree.
		this.prevDiffButton.setEnabled(treeOK && differencesOK);
		this.nextDiffButton.setEnabled(treeOK && differencesOK);
		this.prevConflictButton.setEnabled(treeOK && conflictsOK);
		this.nextConflictButton.setEnabled(treeOK && conflictsOK);
		this.treePanel.getTree().setButtonsEnabled(treeOK && elementsOK);
	}

	private void updateToolsEnabled() {
		if (document.isFileComparison()) {
			// Peer review mode is skipped because applyAction and reviewAction are null there.
			boolean advanced = isAdvancedEditionLicensed();
			// Apply and hilited-model export need both a result and a Professional or Team
			// edition.
			boolean enabled = this.document.hasResult() && advanced;

			this.applyAction.setEnabled(enabled);
			this.reviewAction.setEnabled(enabled);
		}
	}

	private boolean isAdvancedEditionLicensed() {
		Edition edition = LicenseManager.getInstance().getEdition();
		// True for Professional or Team editions, which unlock apply and export.
		return Edition.isProfessionalOrTeam(edition);
	}

	private boolean isReviewEditionLicensed() {
		Edition edition = LicenseManager.getInstance().getEdition();
		// True for Team or Review editions, which unlock the snapshot checks.
		return Edition.isTeamOrReview(edition);
	}

	private boolean confirmExit() {
		logger.info("Checking Auditing data before SimDiff exit");
		// Refusing the audit apply or the audit save prompt returns false and keeps the window
		// open.
		if (auditPanel.confirmApply() && AuditUtils.confirmSave(this)) {
			// Peer reviews return true with no further steps once the audit checks pass.
			if (this.document.isFileComparison()) {
				final FileReviewSource reviewSource = (FileReviewSource) this.document;

				logger.info("SimDiff exiting...");

				// The answer from prepareExit is kept as the return value, and the target model is
				// synced whether or not it agreed.
				boolean resume = ErrorDialogFactory.prepareExit(this);

				// A failed sync is only logged and does not change the returned value.
				try {
					reviewSource.syncTargetModel();
				} catch (IOException e) {
					logger.error("Unable to sync target model file", e);
				}
				return resume;
			} else {
				return true;
			}
		}
		return false;
	}

	//======================================================================

	public List<DiffItem> runMultiMerge(List<DiffItem> items, MergeJobFactory factory) {
		// The job receives the MATLAB install, the items, this frame, the log panel and the
		// factory; the job type sets the result and warning keys.
		return runWithProgress(new MultiElementMergeJob(this.matlabConnection.getMatlab(), items, this, logPanel, factory), MessageKey.title_merge_progress, MessageKey.msg_dlg_multimerge_complete_with_warnings, MessageKey.msg_dlg_multimerge_complete_with_errors, "Exception while performing multiple merges");		
	}

	private List<DiffItem> runWithProgress(MergeJob mergeTask, MessageKey titleKey, MessageKey warningKey, MessageKey errorKey, String errMsgTitle) {
		// The job runs on its own thread while the dialog is shown, and the results are read only
		// after setVisible returns.
		final Thread mergeThread = new Thread(mergeTask);
		final ProgressDialog taskDialog = new ProgressDialog(this, LocalizedMessages.translateGlobal(titleKey), true);

		// Linking the task lets the dialog show progress for this job.
		taskDialog.setTask(mergeTask);
		UiUtils.centerOnOwner(taskDialog);

		// The listener closes the dialog on completion and on cancel, which lets setVisible return
		// so the results can be read.
		taskDialog.setListener(new MergeTaskListener(this, taskDialog, "Merge", mergeTask, warningKey, errorKey));
		taskDialog.getListener().setCloseOnComplete(true);
		taskDialog.getListener().setCloseOnCancel(true);

		// The thread starts before the dialog is shown, so the job is already running when
		// setVisible is called.
		mergeThread.start();
		taskDialog.setVisible(true);

		// Perform final action but only when we are done with the merge
		List<DiffItem> results = mergeTask.getResults();
		// The results may be null, and finishMerge handles that by only repainting the tree.
		finishMerge(results);
		return results;
	}

	/**
	 * With items, each tree node is updated and highlighted; with null, the tree panel is only
	 * repainted. Both paths then reload the attribute, dependency, audit and side panels and
	 * refresh the stats, merge button and navigation buttons.
	 */
	public void finishMerge(List<DiffItem> items) {
		if (items == null) {
			this.treePanel.getPanel().repaint();
		} else {
			for (DiffItem item : items) {
				this.treePanel.updateNode(item);				
			}

			// Highlighting runs after every node update, so the tree is current before MATLAB is
			// called.
			this.highlightElements(items);
		}

		// The panels are refreshed before refreshResult, and the navigation update comes last
		// because it reads the recounted totals.
		this.outlinePanel.reload();
		this.dependencyTab.refresh();
		this.auditPanel.refreshRecords();
		sidePanel.refresh();
		this.refreshResult();
		this.updateMergeButtonState();
		this.updateNavigationButtons();
	}

	public List<DiffItem> mergeElement(DiffItem item) {
		//runs the merge action
		final MergeAction action = item.getMergeAction();
		// An item without a merge action shows an error and returns an empty list without starting
		// a job.
		if (action == null) {
			ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_unable_to_merge), LocalizedMessages.translateGlobal(MessageKey.title_dlg_unable_to_merge));
			return Collections.emptyList();
		}

		// An action that has already been executed shows a warning instead of merging again.
		if (action.getResult().getStatus() != ExecutionStatus.NONEXECUTED) {
			ErrorDialogs.showWarning(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_already_merged), LocalizedMessages.translateGlobal(MessageKey.title_dlg_already_merged));
			return Collections.emptyList();
		}

		// Same progress flow as runMultiMerge, with single merge message keys.
		return runWithProgress(new SingleElementMergeJob(this.matlabConnection.getMatlab(), item, this, logPanel), MessageKey.title_merge_progress, MessageKey.msg_dlg_merge_complete_with_warnings, MessageKey.msg_dlg_merge_complete_with_errors, "Exception while performing merge");
	}

	public List<DiffItem> automergeElement(DiffItem item) {
		// Does no action or status checks before starting the automerge job.
		return runWithProgress(new AutoMergeJob(this.matlabConnection.getMatlab(), item, this, logPanel), MessageKey.title_automerge_progress, MessageKey.msg_dlg_automerge_complete_with_warnings, MessageKey.msg_dlg_automerge_complete_with_errors, "Exception while performing automerge");
	}

	/**
	 * Non-displayable items are only logged. A merged delete-from-target shows a warning, peer
	 * reviews open the model viewer, and file comparisons run a display job for the chosen tree
	 * flavor.
	 */
	public void showElement(DiffItem item, TreeFlavor type) {
		//the item cannot be displayed
		if (!DiffItemUtils.isDisplayable(item)) {
			//log the target element, else the contributor element
			final ModelElement target = item.getComparisonNode().getTarget();
			// The log names the target element if present, else the contributor, else "(NULL)".
			final ModelElement contributor = item.getComparisonNode().getContributor();
			final ModelElement element = target != null ? target : contributor;

			// Logged as a warning and then returned without showing any dialog.
			logger.warn("Tried to display an element that cannot be displayed: " + (element != null ? ModelUtils.getPathString(element) : "(NULL)"));

			return;
		}

		//a merged deletion from the target leaves nothing to display
		final MergeAction action = item.getMergeAction();
		// All three conditions must hold: an action exists, it has been executed, and it deletes
		// from the target.
		if(action != null && action.getResult().getStatus() != ExecutionStatus.NONEXECUTED && action.getType() == ActionType.DELETE_FROM_TARGET) {
			ErrorDialogs.showWarning(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_element_deleted), LocalizedMessages.translateGlobal(MessageKey.title_dlg_element_deleted));
		} else if (this.document.isPeerReview()) {
			// Peer reviews hand the item to the shared ModelViewerManager instead of starting a
			// job.
			this.openElementInEditor(item);
		} else if (this.document.isFileComparison()) {
			this.displayElement((FileReviewSource) this.document, item, type);
		} else
			throw new UnsupportedModeException();
	}

	private void openElementInEditor(DiffItem item) {
		ModelViewerManager manager = ModelViewerManager.getInstance();
		manager.showComparison(this, item);
	}

	private void displayElement(FileReviewSource reviewSource, DiffItem item, TreeFlavor type) {
		// The job gets the MATLAB holder rather than an install, unlike the merge jobs.
		final ElementDisplayJob  displayTask = new ElementDisplayJob (this, reviewSource, this.matlabConnection, item, type);
		final Thread thread = new Thread(displayTask);
		final ProgressDialog dialog = new ProgressDialog(this, LocalizedMessages.translateGlobal(MessageKey.job_activity_displaying_element), true);

		// Closes on completion only; no close-on-cancel is set, unlike the merge jobs.
		dialog.setListener(new DiffViewErrorTask(this, dialog, "Element display"));
		dialog.getListener().setCloseOnComplete(true);
		dialog.setTask(displayTask);
		UiUtils.centerOnOwner(dialog);

		//start the display task
		thread.start();
		// Shown after the thread starts, like runWithProgress.
		dialog.setVisible(true);
	}

	public MatlabInstall chooseInstallation() {
		return this.matlabConnection.getMatlab(this);
	}

	/**
	 * Null clears the selection by passing an empty set.
	 */
	public void selectElement(DiffItem element) {
		//set the tree selection (and scroll to this item)
		setSelection((element == null) ? Collections.emptySet() : Collections.singleton(element));
	}

	//=======================================================================

	public void setSelection(Collection<DiffItem> items) {
		//select the items
		treePanel.selectNodes(items);

		//ask whether to reset the filters if a selected item is filtered out
		if (items != null && items.size() > 0) {
			// Selection happens first; then only the first filtered-out item triggers a prompt,
			// and the loop stops after it whatever the answer.
			boolean resetFilters = false;

			// With no tree model, no item is treated as filtered out.
			final ElementFilter treeModel = treePanel.getTreeModel();
			for (DiffItem item : items) {
				if (treeModel != null && !treeModel.accepts(item)) {
					// The message is formatted with the fixed argument "Simulink".
					final int response = JOptionPane.showConfirmDialog(this, ErrorDialogs.toDialogText(LocalizedMessages.formatGlobal(MessageKey.msg_element_filtered,"Simulink")), LocalizedMessages.translateGlobal(MessageKey.title_element_filtered), JOptionPane.YES_NO_OPTION);
					if (response == JOptionPane.YES_OPTION) {
						resetFilters = true;
					}
					break;
				}
			}

			//resetting filters
			if (resetFilters) {
				// Filters are reset only after a yes answer.
				treePanel.resetFilters();
			}
		}
	}

	//=======================================================================

	public ModelListener getOptions() { 
		return this.document.getOptions(); 
	}

	//=======================================================================

	public ViewPanel getTreePanel() { 
		return this.treePanel; 
	}

	//==========================================================

	public void close() {
		// Hides and disposes only when confirmExit returns true; otherwise the window stays as it
		// is.
		boolean resume = confirmExit();
		if (resume) {
			this.setVisible(false);
			this.dispose();
		}
	}

	//==========================================================

	@Override
	public void dispose() {
		//save the merge log
		try {
			// The merge log is written to the application data folder, and an IOException is
			// logged at debug level only.
			logPanel.exportLog(new File(SimMerge.getAppDataDirectory(), "merge_actions.log"));
		} catch (IOException e) {
			logger.debug("error saving merge_actions.log", e);
		}

		//save the docked window positions
		saveDockBounds();

		// Go ahead and exit
		AppUtils.exit(ExitStatus.SUCCESS);
	}

	//=============================================

	private static List<DiffItem> filterVisible(List<DiffItem> items) {
		List<DiffItem> filtered = new ArrayList<DiffItem>();
		for (DiffItem item : items) {
			if (DiffItemUtils.isMergeable(item)) {
				filtered.add(item);
			}
		}
		return filtered;
	}

	public void addDockable(TabContent tabContent) {
		// Moves the tab out of the dock into its own popout window.
		dockPanel.popOut(tabContent);
	}

	public void removeAllDockables() {
		// Docks every tab that is currently popped out.
		for (TabContent tabContent : dockPanel.getPoppedOutTabs()) {
			dockPanel.dockTab(tabContent);
		}
	}

	private void saveDockBounds() {
		SimDiffSettings settings = SimDiffSettings.getInstance();
		
		// Only tabs popped out at this moment have their bounds saved.
		for (TabContent tabContent : dockPanel.getPoppedOutTabs()) {
			TabPopoutDialog window = dockPanel.getPopoutWindow(tabContent);

			// Each known panel has its own stored position; a popped out tab that matches none of
			// them is skipped.
			if (this.outlinePanel.equals(tabContent)) {
				settings.attributeTableWindowPosition.setValue(window.getBounds());
			} else if (this.logPanel.equals(tabContent)) {
				settings.eventLogWindowPosition.setValue(window.getBounds());
			} else if (this.dependencyTab.equals(tabContent)) {
				settings.dependencyWindowPosition.setValue(window.getBounds());
			} else if (this.auditPanel.equals(tabContent)) {
				settings.auditingWindowPosition.setValue(window.getBounds());
			}
		}
	}

	public AbstractAction getHierarchyMergeAction() {
		return this.hierarchyMergeAction;
	}

	public AbstractAction getSnapshotAction() {
		return this.snapshotAction;
	}

	public AbstractAction getCheckAction() {
		return this.checkAction;
	}

	public AbstractAction getUncheckAction() {
		return this.uncheckAction;
	}

	public AbstractAction getCheckRecursiveAction() {
		return this.checkRecursiveAction;
	}

	public AbstractAction getUncheckRecursiveAction() {
		return this.uncheckRecursiveAction;
	}

	public void addLogEntry(MergeLogEntry logEntry) {
		this.logPanel.publish(logEntry);
	}

	public HiliteChangesAction getHighlighter() {
		return this.highlighter;
	}

	public void reclassify() {
		// Only a file comparison can be reclassified, so any other mode throws
		// IllegalStateException.
		if (!this.document.isFileComparison()) throw new IllegalStateException();
		final FileReviewSource reviewSource = (FileReviewSource) this.document;

		// File sources wrap the target and contributor files; the ancestor file is not passed
		// here.
		FileSource base = new FileSource(reviewSource.getFiles().getTargetFile());
		FileSource contrib = new FileSource(reviewSource.getFiles().getContributorFile());

		//starting differencing job
		ModelMergeProcess differenceTask = new ModelMergeProcess(this.document.getResult(), this.document.getOptions(), base, contrib, true);
		// The process gets the current result, the options and both sources, and runs on its own
		// thread while the dialog is shown.
		final Thread differenceThread = new Thread(differenceTask);
		final ProgressDialog taskDialog = new ProgressDialog(this, LocalizedMessages.translateGlobal(MessageKey.title_reclassifying_progress), true);
		// Errors go to a ReclassifyErrorTask labelled "Reclassification".
		taskDialog.setListener(new ReclassifyErrorTask(this, taskDialog, "Reclassification"));
		taskDialog.setCancelled(true);
		// Only close-on-complete is set on the listener here.
		taskDialog.getListener().setCloseOnComplete(true);
		taskDialog.setTask(differenceTask);
		UiUtils.centerOnOwner(taskDialog);

		//start the differencing task
		differenceThread.start();
		// The code below runs once setVisible returns.
		taskDialog.setVisible(true);

		//apply color highlighting if this option has been selected
		if (differenceTask.isCompleted() && (Boolean) SimDiffSettings.getInstance().colorHiliteModels.getValue()) {
			// Color highlighting runs only if the task completed and the colorHiliteModels setting
			// is true.
			this.highlighter.highlightModels(true);
		}

		// The tree is reloaded before the result is refreshed.
		this.getTreePanel().reloadTree();

		// finishMerge(null) below then repaints the tree and refreshes every panel, the counts and
		// the buttons.
		this.document.getResult().refresh();

		// Handle results
		finishMerge(null);
	}

	/**
	 * Sets the icon from the severity, where null clears it, and sets the label text to HTML with
	 * one paragraph each for the message and details that are not null.
	 */
	private void updateProgressDialog(ProgressDialog dialog, ErrorDialogs error) {
		JLabel label = dialog.getMessageLabel();
		// ERROR and WARNING use fixed icons, INFO uses a themed icon, and any other severity keeps
		// the current icon.
		if (error.severity == null) {
			label.setIcon(null);
		} else {
			switch (error.severity) {
			case ERROR:
				label.setIcon(IconLoader.load("ma_err_16.png")); 
				break;
			case WARNING:
				label.setIcon(IconLoader.load("ma_warn_16.png")); 
				break;
			case INFO:
				label.setIcon(IconLoader.loadThemed("ma_info_16.png","ma_info_dark_mode_16.png"));
				break;
			default:
				break;
			}
		}

		// For example, message "M" with null details gives "<html><p>M</p></html>".
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		if (error.message != null) {
			builder.append("<p>");
			builder.append(error.message);
			builder.append("</p>");
		}
		if (error.details != null) {
			builder.append("<p>");
			builder.append(error.details);
			builder.append("</p>");
		}
		builder.append("</html>");
		dialog.getMessageLabel().setText(builder.toString());
	}

	public void refreshAuditPanelIfSelected() {
		// The selected index is mapped to a tab index before the tab is looked up, and the
		// comments get focus only when that tab is the audit panel.
		if (dockPanel.getTabModel().getTab(dockPanel.getTabModel().toTabIndex(dockPanel.getTabModel().getSelectedIndex())).equals(auditPanel)) {
			auditPanel.focusComments();
		}
	}

	public AuditPanel getAuditPanel() { return auditPanel; }

	public boolean runComparison(FileReviewSource document) {
		// An existing result leads to recalculateDiff; otherwise doDiff does the full version
		// checks and MATLAB setup.
		if (document.hasResult()) {
			return recalculateDiff(document);
		} else {
			return doDiff(document);
		}
	}

	public boolean runTestHarness(PeerReviewSession document) {
		// The compare result is returned as it is, after the GUI update and any harness warning.
		boolean resume = document.compare(this);
		updateGuiFromResults();

		// A detected test harness is reported with the error-with-details dialog.
		if (document.getComparison().hasTestHarness()) {
			final String title =  LocalizedMessages.translateGlobal(MessageKey.sltest_harness_detected_warning_title);
			final String message =  LocalizedMessages.translateGlobal(MessageKey.sltest_harness_detected_warning_msg);
			final String details =  LocalizedMessages.translateGlobal(MessageKey.sltest_harness_detected_warning_details);

			ErrorDialogs.showErrorWithDetails(message, title, details);
		}
		return resume;
	}

	/**
	 * Returns false when a model version, the maximum version, an install or a user choice is
	 * missing. Otherwise it returns what compare returns, after the GUI update and any harness
	 * warning.
	 */
	private boolean doDiff(FileReviewSource document) {
		logger.info("Doing Diff");

		// All three files are read here even when the options have no ancestor.
		File ancestorFile = document.getFiles().getAncestorFile();
		File targetFile = document.getFiles().getTargetFile();
		File contribFile = document.getFiles().getContributorFile();

		// Reading Simulink version of models
		SimVersion ancestorSimVersion = ModelUtils.readModelVersion(ancestorFile);
		// A version that cannot be read ends the diff right away with false.
		if (ancestorSimVersion == null) {
			return false;
		}
		SimVersion targetSimVersion = ModelUtils.readModelVersion(targetFile);
		if (targetSimVersion == null) {
			return false;
		}
		SimVersion contribSimVersion = ModelUtils.readModelVersion(contribFile);
		if (contribSimVersion == null) {
			return false;
		}

		//log simulink version of models
		if (document.getOptions().hasAncestor()) {
			// The ancestor version is logged only when the options have an ancestor.
			logger.info("Simulink version for \"" + ancestorFile.getName() + "\" model: " + ancestorSimVersion);
		}
		logger.info("Simulink version for \"" + targetFile.getName() + "\" model: " + targetSimVersion);
		logger.info("Simulink version for \"" + contribFile.getName() + "\" model: " + contribSimVersion);

		// Find Max Simulink version
		final SimVersion maxSimVersion = ModelUtils.maxVersion(ancestorSimVersion, targetSimVersion, contribSimVersion);

		// A null maximum also ends the diff with false.
		if (maxSimVersion == null) {
			return false;
		}

		// Create OpenMatlabTask and OpenModelJob
		OpenMatlabTask openMatlabTask = null;
		// Both stay null unless a MATLAB mode needs them; compare receives them as they are.
		OpenModelJob openModelJob = null;

		//start Matlab if needed
		boolean breakLinks = document.isBreakLinks();
		// When more than one mode is set, merge mode takes priority, then break links, then
		// workspace diff.
		boolean mergeMode = document.getOptions().isMergeMode();
		boolean workspaceDiff = document.isWorkspaceDiff();

		// Starting and validating MATLAB connection if any of the modes (merge, break links or workspace diff) is enabled
		if (mergeMode || breakLinks || workspaceDiff) {
			// MATLAB is needed only for merge, break links or workspace diff; a plain diff skips
			// this whole block.
			logger.info("MATLAB connection required. MergeMode=" + mergeMode + "  BreakLinks=" + breakLinks  + "  WorkspaceDiff=" + workspaceDiff);

			// Getting version of models for labeling
			final String strAnc = ancestorSimVersion.toString();
			final String strTrg = targetSimVersion.toString();
			final String strCon = contribSimVersion.toString();
			final String strMax = maxSimVersion.toString();

			// Find MATLAB install by max Simulink version
			final MatlabInstallResolver matlabInstallResolver = new MatlabInstallResolver(this);
			// The install is resolved from the highest model version; null ends the diff with
			// false.
			MatlabInstall matlabInstall = matlabInstallResolver.resolveInstall(maxSimVersion);
			if (matlabInstall == null) {
				return false;
			}

			logger.info("Max Simulink model version: " + strMax);

			SimVersion matlabSimVersion = matlabInstall.getSimulinkVersion();
			if (matlabSimVersion != null) {
				// The install's Simulink version is cut with truncate(2) before it is compared
				// with maxSimVersion.
				matlabSimVersion = matlabSimVersion.truncate(2);
			}

			logger.info("MATLAB installation's Simulink version: " + matlabSimVersion.toString());

			// Check whether the models differ in version and whether
			// the installation differs from the selected one and the models
			boolean isSelectedMatlabSession = 
					matlabInstall.equals(MatlabInstallRegistry.getInstance().getSelectedInstall());
			// Despite its name, this is true only when all three model versions are equal: for
			// example, versions 9.3, 9.3 and 9.5 make it false.
			boolean isModelsMatlabSame = 
					maxSimVersion.equals(ancestorSimVersion) && maxSimVersion.equals(targetSimVersion) && maxSimVersion.equals(contribSimVersion);
			// True when the install's truncated version equals the highest model version.
			boolean isMatlabModelsSame = 
					maxSimVersion.equals(matlabSimVersion);
			// Counts as a mismatch only when the install is not the selected one and its version
			// differs from the maximum.
			boolean matlabMismatch = !isSelectedMatlabSession && !isMatlabModelsSame;

			if (mergeMode) {
				// Merge mode prompts when the models differ in version or when MATLAB does not
				// match.
				if (!isModelsMatlabSame || matlabMismatch) {
					String message = "";

					// Check whether mismatched Simulink versions of models are found
					if (!isModelsMatlabSame) {
						logger.info("Model version mismatch found.");

						// The message lists three versions with a base and two without.
						if (document.getOptions().hasAncestor()) {
							message = ErrorDialogs.toDialogText(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_model_version_mismatch, strAnc, strTrg, strCon));
						} else {
							message = ErrorDialogs.toDialogText(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_model_version_mismatch_no_base, strTrg, strCon));
						}
					} else {
						// Reached when the models match each other but MATLAB does not.
						logger.info("Unable to automatically find exact matching MATLAB version for selected models.");

						message = ErrorDialogs.toDialogText(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_matlab_version_mismatch, strMax));
					}

					// The user picks from the installs that findCompatible returns for the maximum
					// version; cancelling ends the diff with false.
					final List<MatlabInstall> matlabInstalls = MatlabInstallRegistry.getInstance().findCompatible(maxSimVersion);				
					matlabInstall = chooseMatlabVersion(message, matlabInstalls);

					if (matlabInstall == null) {
						return false;
					}

					// Create OpenMatlabTask
					openMatlabTask = new OpenMatlabTask(
							matlabInstall, 
							document.getFiles(), 
							document.getOptions().hasAncestor(),
							!matlabSimVersion.equals(ancestorSimVersion),
							!matlabSimVersion.equals(targetSimVersion),
							!matlabSimVersion.equals(contribSimVersion)
							);
				}
			} else if (breakLinks) {
				// Break links prompts only on a MATLAB mismatch, then always creates the
				// OpenModelJob with the resulting install.
				if (matlabMismatch) {
					// Check whether mismatched Simulink versions of MATLAB and models are found
					final List<MatlabInstall> matlabInstalls = MatlabInstallRegistry.getInstance().findCompatible(maxSimVersion);

					final String message = ErrorDialogs.toDialogText(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_matlab_version_mismatch_break_links, strMax));
					matlabInstall = chooseMatlabVersion(message, matlabInstalls);	

					if (matlabInstall == null) {
						return false;
					}
				}

				// Create OpenModelJob
				openModelJob = new OpenModelJob(document, matlabInstall);
			} else if (workspaceDiff) {			
				// Workspace diff may only swap the install and uses the break links message; it
				// creates no task or job.
				if (matlabMismatch) {
					// Check whether mismatched Simulink versions of MATLAB and models are found
					final List<MatlabInstall> matlabInstalls = MatlabInstallRegistry.getInstance().findCompatible(maxSimVersion);

					final String message = ErrorDialogs.toDialogText(LocalizedMessages.formatGlobal(MessageKey.msg_dlg_matlab_version_mismatch_break_links, strMax));
					matlabInstall = chooseMatlabVersion(message, matlabInstalls);        	

					if (matlabInstall == null) {
						return false;
					}
				}
			}

			// Reset the MATLAB session if another installation is used
			if (!this.matlabConnection.isSession(matlabInstall)) {
				// Switching to another install resets the MATLAB session before the holder takes
				// the new one.
				ErrorDialogFactory.resetSession();
			}

			// Every MATLAB mode ends here with the holder set to the chosen install.
			this.matlabConnection.setMatlab(matlabInstall);
		}

		// Run the model comparison
		boolean resume = document.compare(openMatlabTask, openModelJob, this);

		// The GUI is refreshed from the new result before the harness warning.
		updateGuiFromResults();

		if (document.getComparison().hasTestHarness()) {
			final String title =  LocalizedMessages.translateGlobal(MessageKey.sltest_harness_detected_warning_title);
			final String message =  LocalizedMessages.translateGlobal(MessageKey.sltest_harness_detected_warning_msg);
			final String details =  LocalizedMessages.translateGlobal(MessageKey.sltest_harness_detected_warning_details);

			ErrorDialogs.showErrorWithDetails(message, title, details);
		}

		return resume;
	}

	private boolean recalculateDiff(FileReviewSource document) {
		logger.info("Recalculating Diff");

		// Clears the tree and both status texts before the new comparison starts.
		this.setDiffResult(null);
		this.setStatusMessage("");
		this.setStatusDetail("");

		// Unlike doDiff, this compare call passes no MATLAB task or model job.
		final boolean resume = document.compare(this);

		updateGuiFromResults();
		return resume;
	}

	private void updateGuiFromResults() {
		logger.info("==Updating GUI from diff results...==");

		// Only file comparisons update the header and show the comparison time.
		if (this.document.isFileComparison()) {
			final FileReviewSource session = (FileReviewSource) this.document;
			this.headerPanel.update();
			this.showComparisonTime(session);
		}
		// setDiffResult has to come before updateDifferenceStatus, which reads diffResult without
		// a null check.
		this.setDiffResult(this.document.getResult());
		this.updateDifferenceStatus();

		// Peer reviews export the review after every GUI update.
		if (this.document.isPeerReview()) {
			AuditUtils.exportPeerReview(this, (PeerReviewSession) this.document);
		}
	}

	private ArrayList<String> getVersionLabels(List<MatlabInstall> matlabInstalls) {
		// Labels keep the order of the install list, so an index into one points to the same entry
		// in the other.
		ArrayList<String> labels = new ArrayList<String>(matlabInstalls.size());

		// Each label is the display name, then " Simulink ", then the Simulink version.
		for (MatlabInstall matlabInstall : matlabInstalls) {
			StringBuilder builder = new StringBuilder();
			builder.append(matlabInstall.getDisplayName());
			builder.append(" Simulink ");
			builder.append(matlabInstall.getSimulinkVersion());			
			labels.add(builder.toString());
		}

		return labels;
	}

	private MatlabInstall chooseMatlabVersion(String message, List<MatlabInstall> matlabInstalls) {
		final ArrayList<String> versions = getVersionLabels(matlabInstalls);

		// No default choice is given; cancelling or closing returns null.
		String selection = (String) JOptionPane.showInputDialog(
				this,
				message,
				LocalizedMessages.translateGlobal(MessageKey.title_dlg_matlab_version_mismatch), 
				JOptionPane.WARNING_MESSAGE, 
				null, 
				versions.toArray(new String[versions.size()]), 
				null
				);

		if (selection == null) {
			return null;
		} else {
			// indexOf returns the first match, so two installs with the same label resolve to the
			// earlier one.
			int selectedIndex = versions.indexOf(selection);
			MatlabInstall selectedMatlab = matlabInstalls.get(selectedIndex);

			logger.info("Selected Simulink installation version: " + selectedMatlab.getSimulinkRelease());
			return selectedMatlab;
		}	
	}
}
