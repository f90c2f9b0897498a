package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Controller for the filter editor panel: owns the panel actions, tracks unsaved changes in the
 * dirty flag and keeps the table, detail text and buttons in step with the selected row.
 */
class FilterPanelController {
	/**
	 * True while refreshDetails writes to the text area, so FilterTextListener does not treat that
	 * write as a user edit and mark the panel dirty.
	 */
	boolean updating = false;
	private boolean dirty = false;
	AbstractAction newAction;
	AbstractAction editAction;
	AbstractAction deleteAction;
	AbstractAction importAction;
	AbstractAction exportAction;
	AbstractAction revertAction;
	AbstractAction applyAction;
	AbstractAction filterTypesAction;

	final FilterEditorPanel editor;

	FilterPanelController(FilterEditorPanel editor) {
		{
			this.editor = editor;
			this.newAction = new NewFilterAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.new_) + "...");
			this.editAction = new EditFilterAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.edit) + "...");
			this.deleteAction = new DeleteFilterAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.ComponentMessageKey.delete));
			this.importAction = new ImportFilterAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.ComponentMessageKey.import_) + "...");
			this.exportAction = new ExportFilterAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.ComponentMessageKey.export) + "...");
			this.revertAction = new RevertFilterAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.ComponentMessageKey.revert));
			this.applyAction = new ApplyFilterAction(this, LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.apply));
			this.filterTypesAction = new FilterTypesAction(this, LocalizedMessages.translateGlobal(MessageKey.btn_filter_elt_types));
		}
	}

	/**
	 * Listeners are added each time this runs, so calling it more than once registers duplicate
	 * selection and text listeners.
	 */
	public void refresh() {
		{
			// react to selection change by updating detail and button and panel
			// states
			addSelectionListener(editor.filterTable);
			addTextListener(editor.filterSet);

			// bind the checkbox cell editor for the first column
			installCellEditor();

			reloadTable();
			refreshDetails();
			updateButtons();
			updateApplyButtons();
		}

	}

	/**
	 * Splits the text on any run of CR/LF, trims each line and drops blank ones, so "a\r\n\r\n  b
	 * \n" gives the elements [a, b].
	 */
	void applyTextLines(Filter2 filter, String elements) {
		{
			String[] lines = elements.split("[\\r\\n]+"); //$NON-NLS-1$
			ArrayList arrayList = new ArrayList();
			for (String s : lines) {
				s = s.trim();
				if (s.length() > 0) {
					arrayList.add(s);
				}
			}

			filter.setElementNames(arrayList);
		}
	}

	void installCellEditor() {
		editor.filterColumnModel.getColumn(0).setCellEditor(new CheckBoxCellEditor(this));
	}

	void addSelectionListener(JTable filterTable) {
		filterTable.getSelectionModel().addListSelectionListener(new FilterSelectionListener(this));
	}

	void addTextListener(JTextArea filterSet) {
		filterSet.getDocument().addDocumentListener(new FilterTextListener(this));
	}

	/**
	 * Every edit goes through here so Apply and Revert become enabled.
	 */
	void markDirty() {
		dirty = true;
		updateApplyButtons();
	}

	void markClean() {
		dirty = false;
		updateApplyButtons();
	}

	/**
	 * Set the enabled flag of a Filter row to the specified value.
	 * 
	 * @param row view row index on which to operate.
	 * @param value the flag value to set.
	 */
	public void setRowFlag(int row, boolean value) {
		{
			if (row < 0) {
				return;
			}
			// The row is a view index; the table may be sorted, so it must be mapped to the model
			// before indexing the filter list.
			row = editor.filterTable.convertRowIndexToModel(row);

			Filter2 f = editor.filterTableModel.getFilters().get(row);
			f.setEnabled(value);
			markDirty();
		}

	}

	/**
	 * @return true if the filter table currently has any unsaved changes
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Perform the apply operation.
	 */
	public void performApply() {
		// Runs the apply only when there are unsaved changes; the action receives a null event.
		if (applyAction.isEnabled()) {
			applyAction.actionPerformed(null);
		}
	}

	/**
	 * Perform the revert operation.
	 */
	public void performRevert() {
		if (revertAction.isEnabled()) {
			revertAction.actionPerformed(null);
		}
	}

	public void refreshDetails() {
		// The flag must be cleared before filterBinder.clearHistory, which runs after the details are
		// written.
		updating = true;
		int row = editor.filterTable.getSelectedRow();
		if (row >= 0) {
			row = editor.filterTable.convertRowIndexToModel(row);
			Filter2 filter = editor.filterTableModel.getFilters().get(row);
			String nom = filter.getName();

			showDescription(filter);

			// set up filter elements text box
			if (editor.filterTableModel.hasDescription(nom)) {
				String hd = editor.filterTableModel.getDescription(nom);
				editor.filterSet.setText(hd);
			} else {
				// sorted copy of the filter elements
				ArrayList<String> sorted = new ArrayList<String>(filter.getElementNames());
				// Sorting a copy leaves the filter's own element order unchanged.
				Collections.sort(sorted, StringComparators.DEFAULT);
				StringBuilder sb = new StringBuilder();
				for (String s : sorted) {
					sb.append(s);
					sb.append('\n');
				}
				editor.filterSet.setText(sb.toString());
			}

			// only editable filters can be edited, and only while filters are
			// enabled
			editor.filterSet.setEditable(FiltersEditorDialog.isFiltersEnabled() && filter.isEditable());
		} else {
			editor.headerLabel.setText(null);
			editor.filterSet.setText(null);
			editor.filterSet.setEditable(false);
		}
		updating = false;

		if (editor.filterBinder != null) {
			editor.filterBinder.clearHistory();
		}

	}

	void refreshSelectionView() {
		int row = editor.filterTable.getSelectedRow();
		if (row >= 0) {
			row = editor.filterTable.convertRowIndexToModel(row);
			Filter2 filter = editor.filterTableModel.getFilters().get(row);
			showDescription(filter);
		} else {
			editor.headerLabel.setText(null);
		}
	}

	void showDescription(Filter2 filter) {
		// The header is capped at 288 pixels; the tool tip is set only when text was cut, so an
		// uncut header clears any earlier tool tip.
		String desc = editor.filterTableModel.describe(filter);

		// Header text is limited to the available width to avoid taking over
		// the panel.
		String filterHeader = ellipsize(desc, 288);
		editor.headerLabel.setText(filterHeader);

		// Only an ellipsized header gets the full description as a tool tip.
		String tooltip = !filterHeader.equals(desc) ? desc : null;
		editor.headerLabel.setToolTipText(tooltip);
	}

	/**
	 * Returns the longest prefix of the name that, followed by " ...", fits the width as measured
	 * by a fresh header label. The first loop halves the prefix until it fits, for example 80
	 * chars to 40 to 20. The second loop then adds one character at a time until the next one
	 * would overflow. An empty name that does not fit ends with an empty prefix and " ...".
	 */
	private String ellipsize(String name, int availableWidth) {
		JLabel lab = editor.createHeaderLabel();
		lab.setText(name);
		int labWidth = lab.getMinimumSize().width;
		if (labWidth <= availableWidth) {
			// Already OK
			return name;
		} else {
			// Use a smaller size to get to an upper limit (to reduce iterations), then converge
			String ellipsis = name;
			while (labWidth > availableWidth) {
				ellipsis = ellipsis.substring(0, ellipsis.length() / 2);
				lab.setText(ellipsis + " ...");
				labWidth = lab.getMinimumSize().width;
			}

			// Converge to largest label that still fits
			while (true) {
				// Growing back to the full name means the whole name fits, so no ellipsis is
				// added.
				if (ellipsis.length() >= name.length()) {
					return ellipsis;
				}
				String attempted = name.substring(0, ellipsis.length() + 1);
				lab.setText(attempted + " ...");
				labWidth = lab.getMinimumSize().width;
				if (labWidth > availableWidth) {
					return ellipsis + " ...";
				}
				ellipsis = attempted;
			}
		}
	}

	public void reloadTable() {
		// The selected filter is remembered by name, because fireTableDataChanged clears the
		// selection and may reorder the rows.
		int row = editor.filterTable.getSelectedRow();
		String oldKey = null;

		if (row >= 0) {
			row = editor.filterTable.convertRowIndexToModel(row);
			oldKey = editor.filterTableModel.getFilters().get(row).getName();
		}

		// reset selection to the filter that the user selected before
		// the reload.
		editor.filterTableModel.fireTableDataChanged();
		if (oldKey != null) {
			for (int i = 0; i < editor.filterTableModel.getFilters().size(); i++) {
				if (oldKey.equals(editor.filterTableModel.getFilters().get(i).getName())) {
					// Converts back to a view index before selecting, since selection works on
					// view rows.
					i = editor.filterTable.convertRowIndexToView(i);
					editor.filterTable.getSelectionModel().setSelectionInterval(i, i);
					break;
				}
			}
		}
	}

	public void updateButtons() {
		int row = editor.filterTable.getSelectedRow();
		boolean selection = row >= 0;
		boolean locked = false;
		boolean attribute = false;

		if (selection) {
			row = editor.filterTable.convertRowIndexToModel(row);
			Filter2 fi = editor.filterTableModel.getFilters().get(row);
			attribute = (fi.getKind() == FilterKind.Attribute);
			locked = fi.isLocked();
			// This label refresh repeats the selection lookup itself and returns early for
			// non-attribute filters.
			updateFilterTypeLabel();
		}

		// Edit, delete and export need a selected, unlocked filter while filters are enabled.
		editAction.setEnabled(selection && !locked && FiltersEditorDialog.isFiltersEnabled());
		deleteAction.setEnabled(selection && !locked && FiltersEditorDialog.isFiltersEnabled());
		exportAction.setEnabled(selection && !locked && FiltersEditorDialog.isFiltersEnabled());

		editor.statusPanel.setVisible(selection && attribute && !locked && FiltersEditorDialog.isFiltersEnabled());

		// The details are refreshed here as well, so a button update always reloads the text area.
		refreshDetails();
	}

	final void updateFilterTypeLabel() {
		int row = editor.filterTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		row = editor.filterTable.convertRowIndexToModel(row);
		Filter2 fi = editor.filterTableModel.getFilters().get(row);
		if (fi.getKind() != FilterKind.Attribute) {
			return;
		}
		// Without selected names, an exclude filter covers all types and any
		// other filter none. With selected names, a matching name makes an
		// include filter cover all types and any other filter none; otherwise
		// it covers some.
		FilterTypeSummary summary = FilterTypeSummary.some;
		// The summary defaults to "some" and is changed only when a selected name matches in the
		// cases below.
		Set<String> selectedNames = fi.getApplyTypes();
		if (selectedNames.size() == 0) {
			switch (fi.getApplyMode()) {
			case Exclude:
				summary = FilterTypeSummary.all;
				break;
			default:
				summary = FilterTypeSummary.none;
				break;
			}
		} else if (fi.getApplyMode() == FilterAction.Include) {
			for (String s : selectedNames) {
				if (NameMatcher.matches(s)) {
					summary = FilterTypeSummary.all;
					break;
				}
			}
		} else {
			for (String s : selectedNames) {
				if (NameMatcher.matches(s)) {
					summary = FilterTypeSummary.none;
					break;
				}
			}
		}
		switch (summary) {
		case none:
			editor.messageLabel.setText(LocalizedMessages.translateGlobal(MessageKey.lbl_filter_elt_types_none));
			break;
		case all:
			editor.messageLabel.setText(LocalizedMessages.translateGlobal(MessageKey.lbl_filter_elt_types_all));
			break;
		default:
			editor.messageLabel.setText(LocalizedMessages.translateGlobal(MessageKey.lbl_filter_elt_types_some));
			break;
		}
	}

	public void updateApplyButtons() {
		applyAction.setEnabled(dirty);
		revertAction.setEnabled(dirty);
	}

	private void handleAction(Action action) {
	}
}
