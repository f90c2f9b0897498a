/*
 * Shows two port specification tables side by side and marks how their rows relate.
 * createContentPanel must run first: it builds both tables inside scroll panes, and the listener
 * swaps later reach each table's viewport through getParent. perform then loads both values and
 * compares their table models. It turns the matched and changed row pairs into index maps for each
 * side, then installs new table models, column models and listeners. The listener fields hold the
 * current instances, so a later perform call replaces them instead of stacking more.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.MergeContext;

/**
 * Panel that compares two port specification tables side by side.
 * 
 * Matches and changes are computed and analyzed for both the left and right
 * tables.
 * 
 */
public class DiffTablePanel extends ComparePanel {
	private static final Logger LOG = LoggerFactory.getLogger(DiffTablePanel.class);

	/**
	 * JTable for the <i>Left</i> comparison value.
	 */
	protected JTable leftTable;

	/**
	 * JTable for the <i>Right</i> comparison value.
	 */
	protected JTable rightTable;

	boolean dirty = false;
	/**
	 * These hold the current listener for each table; each perform call removes them and stores
	 * the replacements.
	 */
	ViewportResizeListener leftResizeListener;
	ViewportResizeListener rightResizeListener;
	SelectionSyncListener leftSelectionListener;
	SelectionSyncListener rightSelectionListener;
	ColumnLayoutListener leftColumnListener;
	ColumnLayoutListener rightColumnListener;

	/**
	 * Creates a new DiffTablePanel.
	 * 
	 * @param parent         parent window or dialog
	 * @param attrChange
	 * @param mergeContext
	 * @param compareOptions
	 */
	public DiffTablePanel(Window parent, AttributeChange attrChange, MergeContext mergeContext,
			CompareOptions compareOptions) {
		super(parent, attrChange, mergeContext, compareOptions);
	}

	/**
	 * Creates the content panel, containing the two table views.
	 */
	@Override
	protected JPanel createContentPanel() {
		JPanel container = new JPanel();

		leftTable = createTable();
		rightTable = createTable();

		JScrollPane leftScrollPane = new JScrollPane(leftTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JScrollPane rightScrollPane = new JScrollPane(rightTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		container.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		// Equal horizontal weights split extra width evenly between the two scroll panes, and
		// weighty 1.0 lets both take the full height. ipady adds 40 pixels to each pane's minimum
		// height.
		constraints.weightx = 0.5;
		constraints.weighty = 1.0;
		constraints.ipady = 40;
		constraints.insets = new Insets(0, 0, 0, 0);

		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.PAGE_END;
		container.add(leftScrollPane, constraints);

		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.PAGE_END;
		container.add(rightScrollPane, constraints);

		return container;
	}

	/**
	 * Creates a new table with default options.
	 * 
	 * @return JTable
	 */
	private JTable createTable() {
		JTable table = new JTable();
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(26);
		table.setFillsViewportHeight(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setPreferredScrollableViewportSize(new Dimension(350, 200));
		// With auto-resize off, the widths set by DiffColumnModel2 are kept, and the scroll pane
		// shows a horizontal scrollbar when they exceed the viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		return table;
	}

	/**
	 * Loads the table models, configures the table view, and processes the matches
	 * and changes.
	 */
	@Override
	protected boolean perform() {
		AnnotationInfo _leftValue = getPrimaryDiffModel();
		AnnotationInfo _rightValue = getSecondaryDiffModel();

		// If both values are missing, this is an error. If only one is missing, it is replaced by
		// an empty PortSpecTableValue, but only when the present side is itself a
		// PortSpecTableValue.
		if (_leftValue == null && _rightValue == null) {
			LOG.error("Left or Right values are null");
			return false;
		} else {
			if (_leftValue == null) {
				if (_rightValue instanceof PortSpecTableValue) {
					_leftValue = PortSpecTableValue.empty();
				} else {
					LOG.error("Right values is not a PortSpecificationTableValue.");
					return false;
				}
			} else if (_rightValue == null) {
				if (_leftValue instanceof PortSpecTableValue) {
					_rightValue = PortSpecTableValue.empty();
				} else {
					LOG.error("Left values is not a PortSpecificationTableValue.");
					return false;
				}
			}
		}

		TableModelData leftModelData = ((PortSpecTableValue) _leftValue).getTableModel();
		TableModelData rightModelData = ((PortSpecTableValue) _rightValue).getTableModel();

		ComparisonResult result = ComparisonResult.compare(leftModelData, rightModelData);

		result.process();

		// Each match is stored in both directions so either table can look up the row on the other
		// side. For example, left row 3 matched with right row 5 gives leftMatches 3 to 5 and
		// rightMatches 5 to 3. A repeated index keeps the last pair.
		HashMap<Integer, Integer> leftMatches = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rightMatches = new HashMap<Integer, Integer>();

		for (MatchPair match : result.getMatches()) {
			int leftIndex = match.getLeft().getIndex();
			int rightIndex = match.getRight().getIndex();
			leftMatches.put(leftIndex, rightIndex);
			rightMatches.put(rightIndex, leftIndex);
		}

		// Change pairs get the same two-way mapping; these maps feed the row-number renderers and
		// the selection listeners.
		HashMap<Integer, Integer> leftChanges = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rightChanges = new HashMap<Integer, Integer>();

		for (ChangePair change : result.getChanges()) {
			int leftIndex = change.getLeft().getIndex();
			int rightIndex = change.getRight().getIndex();
			leftChanges.put(leftIndex, rightIndex);
			rightChanges.put(rightIndex, leftIndex);
		}

		leftTable.setModel(new ComparisonTableModel(leftModelData));
		rightTable.setModel(new ComparisonTableModel(rightModelData));

		// The column models are set after the table models, so the custom columns replace any
		// columns the table built from the new model.
		leftTable.setColumnModel(new DiffColumnModel2(this, leftModelData, leftChanges, leftMatches));
		rightTable.setColumnModel(new DiffColumnModel2(this, rightModelData, rightChanges, rightMatches));

		// Listeners must be installed after setColumnModel, because the column listeners attach to
		// whatever getColumnModel returns at that moment. The refresh calls then run on the new
		// listeners.
		installListeners(leftChanges, rightChanges);

		leftColumnListener.refresh();
		rightColumnListener.refresh();

		// The load-complete step is queued on the event dispatch thread so that it runs after the
		// events already waiting there.
		EventQueue.invokeLater(new LoadCompleteRunnable(this));

		return true;
	}

	private void installListeners(HashMap<Integer, Integer> leftChanges, HashMap<Integer, Integer> rightChanges) {
		// install resize listeners on the table viewports
		leftResizeListener = swapResizeListener(leftTable, leftResizeListener,
				new ViewportResizeListener(this, leftTable));
		rightResizeListener = swapResizeListener(rightTable, rightResizeListener,
				new ViewportResizeListener(this, rightTable));

		// install selection and column listeners
		leftSelectionListener = swapSelectionListener(leftTable, leftSelectionListener,
				new SelectionSyncListener(this, leftTable, rightTable, leftChanges));
		rightSelectionListener = swapSelectionListener(rightTable, rightSelectionListener,
				new SelectionSyncListener(this, rightTable, leftTable, rightChanges));

		leftColumnListener = swapColumnListener(leftTable, leftColumnListener,
				new ColumnLayoutListener(leftTable, 1, 2));
		rightColumnListener = swapColumnListener(rightTable, rightColumnListener,
				new ColumnLayoutListener(rightTable, 1, 2));
	}

	/**
	 * Each swap is a remove followed by an add on the table's current column model; on the first
	 * call the old listener is still null.
	 */
	private ColumnLayoutListener swapColumnListener(JTable table, ColumnLayoutListener listener,
			ColumnLayoutListener newListener) {
		table.getColumnModel().removeColumnModelListener(listener);
		table.getColumnModel().addColumnModelListener(newListener);
		return newListener;
	}

	private SelectionSyncListener swapSelectionListener(JTable table, SelectionSyncListener listener,
			SelectionSyncListener newListener) {
		table.getSelectionModel().removeListSelectionListener(listener);
		table.getSelectionModel().addListSelectionListener(newListener);

		return newListener;
	}

	private ViewportResizeListener swapResizeListener(JTable table, ViewportResizeListener listener,
			ViewportResizeListener newListener) {
		// table.getParent() is the scroll pane's viewport, so the resize listener follows the
		// visible area rather than the table's own size.
		table.getParent().removeComponentListener(listener);
		table.getParent().addComponentListener(newListener);
		return newListener;
	}
}
