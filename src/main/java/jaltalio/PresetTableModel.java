package jaltalio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A model for the table of presets.
 */
public class PresetTableModel extends AbstractTableModel {

	/**
	 * Headers are translated once when the class loads, so a later locale change does not affect
	 * them.
	 */
	private static final String[] COLUMN_NAMES = new String[] {
		LocalizedMessages.translateGlobal(MessageKey.script_config_preset_preset_name_table_header),
		LocalizedMessages.translateGlobal(MessageKey.script_config_preset_setup_script_type_table_header) };

	/**
	 * A snapshot of the store; edits to Preset objects are shared, but row membership changes only
	 * through this model or refresh.
	 */
	private final List presets = new ArrayList();

	/**
	 * Constructs a model.
	 */
	public PresetTableModel() { refresh(); }

	/**
	 * Does not fire a table event, so views must be told separately after a refresh.
	 */
	public void refresh() {
		presets.clear();
		presets.addAll(PresetStore.getInstance().getPresets());
	}

	@Override
	public int getRowCount() { return presets.size(); }

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * This table contains exactly 2 columns.
	 */
	@Override
	public int getColumnCount() { return COLUMN_NAMES.length; }

	@Override
	public String getColumnName(int column) { return COLUMN_NAMES[column]; }

	@Override
	public Class getColumnClass(int column) {
		Class clazz = null;
		if (column == 0) {
			clazz = String.class;
		}
		else if (column == 1) {
			clazz = SourceKind.class;
		}
		else {
			throw new IndexOutOfBoundsException();
		}
		return clazz;
	}

	@Override
	public boolean isCellEditable(int row, int col) { return true; }

	@Override
	public Object getValueAt(int row, int column) {
		Object val = null;
		Preset preset = (Preset) presets.get(row);
		if (column == 0) {
			val = preset.getName();
		}
		else if (column == 1) {
			val = preset.getValue().getType();
		}
		else {
			throw new IndexOutOfBoundsException();
		}
		return val;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		Preset preset = getPreset(row);
		if (column == 0) {
			if (!(value instanceof String)) {
				throw new IllegalArgumentException();
			}
			// Names are trimmed before storing; a blank or duplicate name leaves the preset
			// unchanged and only warns.
			String newName = ((String) value).trim();
			if (newName.isEmpty()) {
				ErrorDialogs.showWarning(LocalizedMessages.translateGlobal(MessageKey.msg_err_preset_name_cannot_be_blank));
				return;
			}
			if (isNameTaken(newName, preset)) {
				ErrorDialogs.showWarning(LocalizedMessages.translateGlobal(MessageKey.script_config_new_preset_dialog_err_preset_already_exists,
						newName));
				return;
			}

			preset.setName(newName);
		}
		else if (column == 1) {
			if (!(value instanceof SourceKind)) {
				throw new IllegalArgumentException();
			}
			preset.setType((SourceKind) value);
		}
		else {
			throw new IndexOutOfBoundsException();
		}
		this.fireTableCellUpdated(row, column);
	}

	private boolean isNameTaken(final String newName, final Preset preset) {
		// Checking the store first also rejects the preset's own current name, so re-entering an
		// unchanged name shows a duplicate warning.
		if (PresetStore.getInstance().contains(newName)) {
			return true;
		}

		for (Preset existing : (List<Preset>) presets) {
			// Compares by identity so the edited preset does not conflict with itself.
			if (existing != preset && newName.equals(existing.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a new Preset to this model and notifies views that a row was added.
	 *
	 * @param preset the Preset to add
	 * @return the index of the added Preset
	 * @throws DuplicatePresetException if the store rejects the Preset
	 */
	public int addPreset(final Preset preset) throws DuplicatePresetException {
		// The new row goes at the end, so its index equals the row count before adding.
		int index = getRowCount();
		try {
			// The store is updated first, so a rejected duplicate leaves the model and views
			// unchanged.
			PresetStore.getInstance().add(preset);
			presets.add(preset);
			this.fireTableRowsInserted(index, index);
			return index;
		}
		catch (DuplicatePresetException e) {
			throw e;
		}
	}

	/**
	 * Removes a Preset from this model and notifies views that a row was deleted.
	 *
	 * @param row the row of the preset to delete
	 * @return the removed Preset
	 */
	public Preset removePreset(int row) {
		// The store removes by name, so names must be unique for the right entry to be removed.
		Preset removed = (Preset) presets.remove(row);
		PresetStore.getInstance().remove(removed.getName());
		this.fireTableRowsDeleted(row, row);
		return removed;
	}

	/**
	 * Gets the Preset at the given row.
	 *
	 * @param row the index whose preset to return
	 * @return the Preset
	 * @throws IndexOutOfBoundsException if an invalid row is supplied
	 */
	public Preset getPreset(int row) { return (Preset) presets.get(row); }

	/**
	 * Checks whether this model contains the given Preset name.
	 *
	 * @param name the name to check
	 * @return true if the name exists, otherwise false
	 */
	public boolean containsPreset(String name) { return findPreset(name) != null; }

	/**
	 * Gets the Preset with the given name from this model
	 *
	 * @param name the name to find
	 * @return the Preset or null if it doesn't exist
	 */
	public Preset findPreset(String name) {
		int index = indexOfPreset(name);
		return index == -1 ? null : (Preset) presets.get(index);
	}

	/**
	 * Gets the index of the Preset with the given name
	 *
	 * @param name the name to search for
	 * @return the index of the Preset or -1 if it doesn't exist
	 */
	public int indexOfPreset(String name) {
		int index = 0;
		for (Preset preset : (List<Preset>) presets) {
			// Exact, case-sensitive match; returns the first hit.
			if (preset.getName()
				.equals(name)) {
				return index;
			}
			index++;
		}
		return -1;
	}
}
