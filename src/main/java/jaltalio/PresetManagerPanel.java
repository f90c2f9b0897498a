/*
 * Panel showing every preset in a sortable table, with Add, Remove, Export and Import buttons.
 * Each button is wired to its own listener that reaches back into this panel's table and model.
 * Because the table sorts its rows, view rows differ from model rows, so code here and in the
 * listeners converts with convertRowIndexToModel before asking the model for a preset. Table
 * selection changes are re-sent, with this panel as source, to listeners added through
 * addSelectionListener. Model changes reach ChangeListeners through a forwarder.
 */
package jaltalio;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A UI for managing presets
 */
public class PresetManagerPanel extends JPanel {

	/** The description of the Preset file type. */
	static final String presetFileExtension = LocalizedMessages.translateGlobal(MessageKey.preset_file_xml);

	/**
	 * Shared with ExportPresetListener, which logs failed saves here.
	 */
	static final Logger LOG = LoggerFactory.getLogger(PresetManagerPanel.class);

	private final JButton addButton;
	final JButton removeButton;
	final JButton exportButton;
	private final JButton importButton;
	final JTable presetTable;
	final PresetTableModel tableModel;

	/**
	 * Raw list holding only ListSelectionListener instances, which lets fireSelectionChanged cast
	 * it when iterating.
	 */
	private final List selectionListeners = new ArrayList();

	/**
	 * Constructs a panel
	 *
	 * @param dialog the parent dialog for alerts and dialogs
	 */
	public PresetManagerPanel(final JDialog dialog) {
		tableModel = new PresetTableModel();
		presetTable = new JTable(tableModel);
		// With the sorter on, a view row such as 0 may hold any model row, hence the index
		// conversions below.
		presetTable.setAutoCreateRowSorter(true);

		// Column 1 is the script type column, whose class the model reports as SourceKind.
		TableColumn typeColumn = presetTable.getColumnModel()
			.getColumn(1);
		JComboBox typeEditor = new JComboBox(SourceKind.values());
		DefaultCellEditor editor = new DefaultCellEditor(typeEditor);
		// Two clicks start editing, so a single click only selects the row.
		editor.setClickCountToStart(2);
		typeColumn.setCellEditor(editor);

		addButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.script_config_manage_presets_add_button));
		addButton.addActionListener(new AddPresetListener(this, dialog));
		removeButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.script_config_manage_presets_remove_button));
		removeButton.addActionListener(new RemovePresetListener(this));
		removeButton.setEnabled(false); // nothing is selected on start up

		exportButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.script_config_manage_presets_export_button));
		exportButton.addActionListener(new ExportPresetListener(this, dialog));
		// Export starts disabled as well, because nothing is selected yet.
		exportButton.setEnabled(false);

		importButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.script_config_manage_presets_import_button));
		importButton.addActionListener(new PresetImportListener(this, dialog));

		layoutComponents();

		// Registered before the startup selection below, so that first selection already reaches
		// this listener.
		presetTable.getSelectionModel()
			.addListSelectionListener(new PresetListSelectionListener(this));

		// select the first row on startup
		if (tableModel.getRowCount() > 0) {
			// Row 0 is a view row, the first one in sorted order.
			presetTable.setRowSelectionInterval(0, 0);
		}
	}

	private void layoutComponents() {
		JScrollPane scroller = new JScrollPane(presetTable);
		presetTable.setFillsViewportHeight(true);

		GroupLayout layout = new GroupLayout(this);
		layout.setHorizontalGroup(layout
			.createSequentialGroup()
			.addGroup(layout
				.createParallelGroup()
				.addComponent(scroller)
				.addGroup(layout
					.createSequentialGroup()
					.addGroup(layout
						.createParallelGroup()
						.addComponent(addButton)
						.addComponent(importButton))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout
						.createParallelGroup()
						.addComponent(removeButton)
						.addComponent(exportButton)))));
		layout.setVerticalGroup(layout
			.createSequentialGroup()
			.addComponent(scroller)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout
				.createParallelGroup()
				.addComponent(addButton)
				.addComponent(removeButton))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout
				.createParallelGroup()
				.addComponent(exportButton)
				.addComponent(importButton)));
		// Gives all four buttons the same size.
		layout.linkSize(new Component[] {
			addButton, removeButton, exportButton, importButton });

		this.setLayout(layout);
	}

	/**
	 * Adds a listener for changes in which Preset is selected in this component
	 *
	 * @param listener the listener to notify
	 */
	public void addSelectionListener(ListSelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Gets the preset that is selected in this panel.
	 *
	 * @return a Preset or {@code null} if nothing is selected.
	 */
	public Preset getSelectedPreset() {
		// A view index, -1 when nothing is selected. With several rows selected this is the first
		// of them.
		int row = presetTable.getSelectedRow();
		Preset selected;
		if (row == -1) {
			selected = null;
		}
		else {
			int idx = presetTable.convertRowIndexToModel(row);
			selected = tableModel.getPreset(idx);
		}
		return selected;
	}

	/**
	 * Adds a listener for model changes connected to this component.
	 *
	 * @param listener the listener to notify
	 */
	public void addModelListener(ChangeListener listener) {
		// Each ChangeListener is wrapped, so it is notified through the table model's own listener
		// mechanism.
		tableModel.addTableModelListener(new TableModelChangeForwarder(this, listener));
	}

	void fireSelectionChanged(ListSelectionEvent e) {
		// Re-issues the table's event with this panel as source. The first and last indices are
		// copied unchanged, so they remain view indices.
		ListSelectionEvent newEvent = new ListSelectionEvent(this,
				e.getFirstIndex(),
				e.getLastIndex(),
				e.getValueIsAdjusting());
		for (ListSelectionListener listener : (List<ListSelectionListener>) selectionListeners) {
			listener.valueChanged(newEvent);
		}
	}
}
