/*
 * Compares two truth tables and shows them as side-by-side JTables in a ComparePanel.
 * createContentPanel must run first, because perform attaches listeners to each table's scroll
 * viewport. perform puts an empty table in place of a missing side, runs the comparison and turns
 * its matches and changes into index maps in both directions. It then installs the table and
 * column models and replaces the resize, selection and column listeners, so each table keeps only
 * one of each.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.MergeContext;

/**
 * Shows the left and right truth tables side by side.
 */
public class DiffTableView extends ComparePanel {

	private static final Logger LOG = LoggerFactory.getLogger(DiffTableView.class);

	protected JTable leftTable;

	protected JTable rightTable;

	boolean loaded = false;

	ViewportResizeListener leftResizeListener;
	ViewportResizeListener rightResizeListener;
	
	SelectionSyncListener leftSelectionListener;
	SelectionSyncListener rightSelectionListener;
	
	ColumnLayoutListener leftColumnListener;
	ColumnLayoutListener rightColumnListener;
	
	/**
	 * Display all truth table column differences for each row.
	 * 
	 * @param owner
	 * @param tableVector
	 * @param userMergeInfo
	 * @param bundle
	 */
	public DiffTableView(Window owner, AttributeChange tableVector, MergeContext userMergeInfo, CompareOptions bundle) {
		super(owner, tableVector, userMergeInfo, bundle);
	}

	@Override
	protected JPanel createContentPanel() {
		JPanel comparePanel = new JPanel();
		leftTable = createTable();
		rightTable = createTable();
		JScrollPane leftScroll = new JScrollPane(leftTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollPane rightScroll = new JScrollPane(rightTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		comparePanel.setLayout(new GridBagLayout());
		GridBagConstraints con = new GridBagConstraints();
		// Both panes get equal horizontal weight, so they split the width evenly and grow
		// together.
		con.weightx = .5;
		con.weighty = 1;
		con.ipady = 40;
		con.insets = new Insets(0, 0, 0, 0);
		con.fill = GridBagConstraints.BOTH;
		con.gridx = 0;
		con.gridy = 0;
		con.anchor = GridBagConstraints.PAGE_END;
		comparePanel.add(leftScroll, con);
		con.fill = GridBagConstraints.BOTH;
		con.gridx = 1;
		con.gridy = 0;
		con.anchor = GridBagConstraints.PAGE_END;
		comparePanel.add(rightScroll, con);
		return comparePanel;
	}

	private JTable createTable() {
		JTable table = new JTable();
		ListSelectionModel cellSelectionModel = table.getSelectionModel();
		cellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(26);
		table.setFillsViewportHeight(true);
		// Reordering is off so view column indices stay equal to model indices, which
		// DiffCellRenderer2 relies on when it tests column positions.
		table.getTableHeader().setReorderingAllowed(false);
		table.setPreferredScrollableViewportSize(new Dimension(350, 200));
		// With auto-resize off, columns keep their set widths and a horizontal scroll bar appears
		// when they are wider than the pane.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		return table;
	}

	@Override
	protected boolean perform() {
		AnnotationInfo leftDataInfo = getPrimaryDiffModel();
		AnnotationInfo rightDataInfo = getSecondaryDiffModel();

		if (leftDataInfo == null && rightDataInfo == null) {
			LOG.error("Left or Right values are null");
			return false;
		}

		// When one side is missing, the other must be a TableAnnotationInfo, and an empty table of
		// the same kind stands in, so an added or removed table is compared against an empty one.
		// When both sides are present, the casts below assume both are TableAnnotationInfo.
		if (leftDataInfo == null) {
			if (!(rightDataInfo instanceof TableAnnotationInfo)) {
				LOG.error("Right values is not a " + TableAnnotationInfo.class.getSimpleName());
				return false;
			}
			TableAnnotationInfo rightFormal = (TableAnnotationInfo) rightDataInfo;
			leftDataInfo = TableAnnotationInfo.createEmpty(rightFormal.getKind());
		} else if (rightDataInfo == null) {
			if (!(leftDataInfo instanceof TableAnnotationInfo)) {
				LOG.error("Left values is not a " + TableAnnotationInfo.class.getSimpleName());
				return false;
			}
			TableAnnotationInfo leftFormal = (TableAnnotationInfo) leftDataInfo;
			rightDataInfo = TableAnnotationInfo.createEmpty(leftFormal.getKind());
		}

		TableModelData leftValues = ((TableAnnotationInfo) leftDataInfo).getTableData();
		TableModelData rightValues = ((TableAnnotationInfo) rightDataInfo).getTableData();

		ComparisonResult compareResult = ComparisonResult.compare(leftValues, rightValues);
		compareResult.process();

		// Map of left index to right index, and back
		final HashMap<Integer, Integer> leftMappingDiff = new HashMap<Integer, Integer>();
		final HashMap<Integer, Integer> rightMappingDiff = new HashMap<Integer, Integer>();

		// Each match's two indices are stored in both directions. These maps become the
		// constraints that DiffColumnModel uses to mark moved D column headers.
		for (MatchPair match : compareResult.getMatches()) {
			final int leftRowIdx = match.getLeft().getIndex();
			final int rightRowIdx = match.getRight().getIndex();
			leftMappingDiff.put(leftRowIdx, rightRowIdx);
			rightMappingDiff.put(rightRowIdx, leftRowIdx);
		}

		// Map of left index to right index, and back
		final HashMap<Integer, Integer> leftMappingCol = new HashMap<Integer, Integer>();
		final HashMap<Integer, Integer> rightMappingCol = new HashMap<Integer, Integer>();

		// The change indices go to the row-number renderers and to the selection sync listeners.
		for (ChangePair pair : compareResult.getChanges()) {
			final int leftIdx = pair.getLeft().getIndex();
			final int rightIdx = pair.getRight().getIndex();
			leftMappingCol.put(leftIdx, rightIdx);
			rightMappingCol.put(rightIdx, leftIdx);
		}

		// Models are set before column models because setModel rebuilds default columns from the
		// new model, which would replace the custom columns if they were installed first.
		leftTable.setModel(new ComparisonTableModel(leftValues));
		rightTable.setModel(new ComparisonTableModel(rightValues));

		leftTable.setColumnModel(new DiffColumnModel(this, leftValues, leftMappingCol, leftMappingDiff));
		rightTable.setColumnModel(new DiffColumnModel(this, rightValues, rightMappingCol, rightMappingDiff));

		// Listeners are swapped only after the column models are installed, because each column
		// listener must attach to the new model.
		updateListeners(leftMappingCol, rightMappingCol);
		
		leftColumnListener.refresh();
		rightColumnListener.refresh();
		// LayoutRefresher is queued to run on the event thread after the events already pending
		// there.
		EventQueue.invokeLater(new LayoutRefresher(this));
		return true;
	}

	private void updateListeners(HashMap<Integer, Integer> leftMappingCol, HashMap<Integer, Integer> rightMappingCol) {
		// Each swap removes the listener from the previous call and adds a fresh one. On the first
		// call the old listener is null, which Swing's remove methods ignore. Without the swap,
		// repeated perform calls would stack listeners on the selection model and viewport, which
		// persist across model changes.
		leftResizeListener = swapResizeListener(leftTable, leftResizeListener, new ViewportResizeListener(this, leftTable));
		rightResizeListener = swapResizeListener(rightTable, rightResizeListener, new ViewportResizeListener(this, rightTable));
		leftSelectionListener = swapSelectionListener(leftTable, leftSelectionListener, new SelectionSyncListener(this, leftTable, rightTable, leftMappingCol));
		rightSelectionListener = swapSelectionListener(rightTable, rightSelectionListener, new SelectionSyncListener(this, rightTable, leftTable, rightMappingCol));
		leftColumnListener = swapColumnListener(leftTable, leftColumnListener, new ColumnLayoutListener(leftTable, 1, 2));
		rightColumnListener = swapColumnListener(rightTable, rightColumnListener, new ColumnLayoutListener(rightTable, 1, 2));
	}

	private ColumnLayoutListener swapColumnListener(JTable c, ColumnLayoutListener prevListener, ColumnLayoutListener newListener) {
		c.getColumnModel().removeColumnModelListener(prevListener);
		c.getColumnModel().addColumnModelListener(newListener);
		return newListener;
	}

	private SelectionSyncListener swapSelectionListener(JTable c, SelectionSyncListener prevListener, SelectionSyncListener newListener) {
		c.getSelectionModel().removeListSelectionListener(prevListener);
		c.getSelectionModel().addListSelectionListener(newListener);
		return newListener;
	}

	private ViewportResizeListener swapResizeListener(JTable c, ViewportResizeListener prevListener, ViewportResizeListener newListener) {
		// getParent() is the scroll pane's viewport, so the table must already sit inside its
		// JScrollPane.
		c.getParent().removeComponentListener(prevListener);
		c.getParent().addComponentListener(newListener);
		return newListener;
	}

}
