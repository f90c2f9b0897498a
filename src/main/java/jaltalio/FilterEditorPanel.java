/*
 * Builds the filter editor. On the left is a sortable, single-selection table of filters with five
 * buttons below it. On the right is a scrollable text area with type help labels and a status row,
 * and along the bottom is a help button plus two more controller buttons. The table model, column
 * model and controller are made first because every button takes its action from the controller.
 * Dirty state, apply and revert all go through the controller, and save and discard reach the same
 * calls. Rows come from the filter store and are loaded once, at the end of construction.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Filter Editor Panel - builds and manages UI representation of the filter
 * list.
 */
public class FilterEditorPanel extends JPanel {
	
	final static Logger LOG = LoggerFactory.getLogger(FilterEditorPanel.class);

	final JTable filterTable;
	final FilterTableModel filterTableModel;
	final FilterTableColumnModel filterColumnModel;

	private final FilterPanelController controller;
	final CommentArea filterSet;
	private final JButton newButton;
	private final JButton editButton;
	private final JButton deleteButton;
	private final JButton moveUpButton;
	private final JButton moveDownButton;
	private final JButton okButton;
	private final JButton cancelButton;

	final JPanel statusPanel = new JPanel(new BorderLayout(4, 4));
	final JLabel messageLabel = new JLabel();
	private final JButton configButton;
	final JLabel headerLabel;

	UndoRedoManager filterBinder;

	// Construct a filter editor.
	public FilterEditorPanel() {
		super();

		filterTableModel = new FilterTableModel();
		filterColumnModel = new FilterTableColumnModel();
		// At this point filterTable and all the buttons are still null, so the controller's
		// constructor sees them unset; it must come before the buttons because each button takes
		// one of its actions.
		controller = new FilterPanelController(this);
		filterTable = new JTable(filterTableModel, filterColumnModel, null);
		headerLabel = createHeaderLabel();
		filterSet = new CommentArea();
		filterBinder = UndoRedoManager.forComponent(filterSet);
		newButton = new JButton(controller.newAction);
		editButton = new JButton(controller.editAction);
		deleteButton = new JButton(controller.deleteAction);
		moveUpButton = new JButton(controller.importAction);
		moveDownButton = new JButton(controller.exportAction);
		// okButton runs the controller's revert action and cancelButton its apply action; both end
		// up at the bottom right.
		okButton = new JButton(controller.revertAction);
		cancelButton = new JButton(controller.applyAction);
		configButton = new JButton(controller.filterTypesAction);

		configButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.filter_config_area_title));

		// With filters turned off, the seven editing buttons are disabled, while the config button
		// and the help button built later stay usable.
		if (!FiltersEditorDialog.isFiltersEnabled()) {
			newButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
		}

		// The controller is refreshed before the layout is built and before the stored filters are
		// loaded into the table model.
		controller.refresh();

		buildLayout();

		loadFilters();
	}

	/**
	 * Whether the filter edits are dirty, as reported by the controller.
	 */
	public boolean isDirty() {
		return controller.isDirty();
	}

	/**
	 * Same as isDirty.
	 */
	public boolean isModified() {
		return controller.isDirty();
	}

	public void applyFilters() {
		// Both applyFilters and save end here, so any change to applying belongs in the
		// controller's performApply.
		controller.performApply();
	}

	public void resetFilters() {
		controller.performRevert();
	}

	/**
	 * Same as applyFilters.
	 */
	public void save() {
		applyFilters();
	}

	/**
	 * Same as resetFilters.
	 */
	public void discard() {
		resetFilters();
	}

	/**
	 * Make UI components and set up the layout.
	 */
	private void buildLayout() {
		// Lays out one row holding the table panel, a vertical separator and the list panel, then
		// a full-width horizontal separator, then the button panel. Only the table panel has
		// horizontal weight, so it takes any extra width, and REMAINDER on the list panel ends the
		// first row.
		setLayout(new GridBagLayout());

		// Put together the panels.
		JPanel tablePanel = buildTablePanel();
		JPanel listPanel = buildListPanel();
		JPanel buttonPanel = buildButtonPanel();

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(8, 8, 8, 8);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		add(tablePanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 1;
		add(new JSeparator(SwingConstants.VERTICAL), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(8, 8, 8, 8);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weighty = 1;
		add(listPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		add(new JSeparator(), gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(8, 8, 8, 8);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		add(buttonPanel, gridBagConstraints);
	}

	/**
	 * Loads the stored filters into the table model.
	 */
	private void loadFilters() {
		// Each stored Filter is wrapped by Filter2.of in store order; an empty store gives the
		// table an empty list, and the list is sized up front to the store's count.
		List<Filter> filterList = FilterStore.getInstance().getFilters();

		ArrayList<Filter2> filter2List = new ArrayList<Filter2>(filterList.size());
		for (Filter filter : filterList)
			filter2List.add(Filter2.of(filter));

		filterTableModel.setFilters(filter2List);
	}

	private JPanel buildButtonPanel() {
		// The help toolbar sits in the centre region, anchored to the line start, and the two
		// controller buttons sit at the line end, so they stay right-aligned as the panel widens.
		JPanel panel = new JPanel(new BorderLayout(4, 4));

		JPanel centerPanel = new JPanel(new BorderLayout(4, 4));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new JButton(new FilterHelpAction(this, LocalizedMessages.translateGlobal(MessageKey.filters_editor_help_msg), IconLoader.loadIcon("help_16.png", "help_dark_mode_16.png"))));
		centerPanel.add(toolBar, BorderLayout.BEFORE_LINE_BEGINS);
		panel.add(centerPanel, BorderLayout.CENTER);

		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 4, 0));
		rightPanel.add(okButton);
		rightPanel.add(cancelButton);
		panel.add(rightPanel, BorderLayout.AFTER_LINE_ENDS);

		return panel;
	}

	private JPanel buildListPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout(4, 4));

		// Filter type help labels.
		JPanel filterTypeHelpPanel = buildTypeHelpPanel();

		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Use a viewport to limit the height of the scroll pane.
		scrollPane.setViewport(new LimitedViewport(288));
		// The viewport is replaced before the view is set, so the text area is placed inside the
		// height-limited viewport.
		scrollPane.setViewportView(filterSet);

		// The type help labels go on top, the message label in the centre and the config button on
		// the east; the status panel sits under the scrolled text area.
		statusPanel.add(filterTypeHelpPanel, BorderLayout.NORTH);
		statusPanel.add(messageLabel, BorderLayout.CENTER);
		statusPanel.add(configButton, BorderLayout.EAST);

		mainPanel.add(headerLabel, BorderLayout.NORTH);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(statusPanel, BorderLayout.SOUTH);

		return mainPanel;
	}

	private JPanel buildTypeHelpPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		// Each help label also carries its text as a tooltip, so text cut off in a narrow panel
		// can still be read.
		JLabel sLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.txt_elt_type_help_s));
		sLabel.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.txt_elt_type_help_s));
		JLabel qLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.txt_elt_type_help_q));
		qLabel.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.txt_elt_type_help_q));

		// REMAINDER on each constraint puts the two labels on separate rows, each stretching to
		// the panel width.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		mainPanel.add(sLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		mainPanel.add(qLabel, gridBagConstraints);

		return mainPanel;
	}

	private JPanel buildTablePanel() {
		JPanel mainPanel = new JPanel(new BorderLayout(4, 4));

		// Set up table.
		filterTable.setAutoCreateRowSorter(true);
		TableRowSorter tableRowSorter = (TableRowSorter) filterTable.getRowSorter();
		tableRowSorter.toggleSortOrder(1);
		filterTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filterTable.setRowHeight(19);
		filterTable.setFillsViewportHeight(true);
		filterTable.setPreferredScrollableViewportSize(new Dimension(350, 200));

		ColumnZeroEditPolicy mouseListener = new ColumnZeroEditPolicy();
		filterTable.addMouseListener(mouseListener);
		filterTable.addMouseMotionListener(mouseListener);

		// With a row height of 19 and JTable's default row margin of 1, the minimum viewport
		// height set below is 5 × 20 = 100 pixels; the width keeps the viewport's own minimum.
		JScrollPane scrollPane = new JScrollPane(filterTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Set minimum height to display five rows.
		scrollPane.getViewport().setMinimumSize(new Dimension(scrollPane.getViewport().getMinimumSize().width, 5 * (filterTable.getRowHeight() + filterTable.getRowMargin())));

		mainPanel.add(scrollPane, BorderLayout.CENTER);

		// The five buttons flow from the leading edge in the order they are added.
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 0));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		buttonPane.add(newButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		buttonPane.add(editButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		buttonPane.add(deleteButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		buttonPane.add(moveUpButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		buttonPane.add(moveDownButton);

		JPanel southPane = new JPanel();
		southPane.setLayout(new BoxLayout(southPane, BoxLayout.Y_AXIS));
		southPane.add(buttonPane);

		mainPanel.add(southPane, BorderLayout.SOUTH);
		return mainPanel;
	}

	/**
	 * Returns a new label with the bold style from Labels and no text.
	 */
	final JLabel createHeaderLabel() {
		JLabel headerLabel = new JLabel();

		Labels.applyStyle(headerLabel, Font.BOLD);

		return headerLabel;
	}
}
