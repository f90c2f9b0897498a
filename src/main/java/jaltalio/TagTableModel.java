/*
 * Editable table model with name, description and color columns, holding tags in an
 * insertion-ordered map keyed by tag key. Rows are read through a cached list of the map's values,
 * rebuilt when its size differs from the map's; fireTableDataChanged also drops it. Edits change
 * the tags in place, and a rename re-keys the map without moving the row. Tags added from outside
 * are wrapped in EditableTag unless they already are one.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public final class TagTableModel extends AbstractTableModel {

  /**
   * Translated once when the class loads, so headers keep the language active at that moment.
   */
  private static final String[] columnNames = new String[] {
      LocalizedMessages.translateGlobal(MessageKey.auditing_pref_tag_table_name),
      LocalizedMessages.translateGlobal(MessageKey.auditing_pref_tag_table_description),
      LocalizedMessages.translateGlobal(MessageKey.auditing_pref_tag_table_color) };

  /** map from tag keys to the tags shown as rows */
  private final Map<String, Tag> rows;

  /** cached list of the rows, rebuilt when it no longer matches the row map */
  private List<Tag> cachedRows;

  public TagTableModel() {
    rows = new LinkedHashMap<String, Tag>();
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public String getColumnName(int column) {
    if (column >= 0 && column < TagTableModel.columnNames.length) {
      return columnNames[column];
    } else {
      return "";
    }
  }

  public int getRowCount() {
    refreshRows();
    return rows.size();
  }

  /**
   * Only sizes are compared, so a change that keeps the row count leaves the old list until
   * fireTableDataChanged clears it.
   */
  private void refreshRows() {
    // rebuild the cached row list if it is missing or out of date
    if (cachedRows == null || cachedRows.size() != rows.size()) {
      cachedRows = new ArrayList<Tag>(rows.values());
    }
  }

  /**
   * Column -1 returns the Tag itself; a missing name or description reads as an empty string, a
   * missing color as white, and indexes past the end give null.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    refreshRows();
    if (rowIndex < cachedRows.size() && columnIndex < columnNames.length) {
      Tag tag = cachedRows.get(rowIndex);
      String name = tag.getName();
      String description = tag.getDescription();
      LegendColor color = tag.getColor();
      if (name == null) {
        name = ""; //$NON-NLS-1$
      }
      if (description == null) {
        description = ""; //$NON-NLS-1$
      }
      if (color == null) {
        color = LegendColor.white;
      }
      switch (columnIndex) {
        case 0:
          return name;
        case 1:
          return description;
        case 2:
          return color;
        case -1:
          return tag;
      }
    }
    return null;
  }

  /**
   * Names and descriptions are trimmed; a null color is ignored and the old one kept. A
   * cell-updated event fires for any in-range cell, even if nothing changed.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    refreshRows();
    if (rowIndex < cachedRows.size() && columnIndex < columnNames.length) {
      Tag tag = cachedRows.get(rowIndex);
      switch (columnIndex) {
        case 0: {
          String name = (String)aValue;
          if (name != null) {
            name = name.trim();
          }
          tag.setName(name);
          // The row moves to the key of its new name, in its place, unless another row has that key.
          if (!rows.containsKey(tag.getKey())) {
            // Rebuilding from a copy keeps order: rows {a, b, c} with b renamed to d become {a, d,
            // c}.
            Map<String, Tag> old = new LinkedHashMap<String, Tag>(rows);
            rows.clear();
            old.forEach((key, row) -> rows.put(row == tag ? tag.getKey() : key, row));
          }
        }
          break;
        case 1: {
          String description = (String)aValue;
          if (description != null) {
            description = description.trim();
          }
          tag.setDescription(description);
        }
          break;
        case 2: {
          LegendColor color = (LegendColor)aValue;
          if (color != null) {
            tag.setColor(color);
          }
        }
          break;
      }
      fireTableCellUpdated(rowIndex, columnIndex);
    }
  }

  public List<Tag> getRows() {
    refreshRows();
    return cachedRows;
  }

  public void setTags(Collection<Tag> tags) {
    rows.clear();
    addTags(tags);
  }

  /**
   * A tag whose key is already present replaces that row in its original position, since
   * LinkedHashMap keeps a key's slot when it is put again.
   */
  public void addTags(Collection<Tag> tags) {
    for (Tag tag : tags) {
      EditableTag newTag = null;
      if (tag instanceof EditableTag) {
        newTag = (EditableTag)tag;
      } else {
        newTag = new EditableTag(tag);
      }
      rows.put(tag.getKey(), newTag);
    }
    fireTableDataChanged();
  }

  /**
   * Collects every row's color so AuditUtils.pickFreeColor can choose one not in use, then adds a
   * tag with empty name and description and returns its row index.
   */
  public int addEmptyTag() {

    // find a free color for the initialized entry
    Set<LegendColor> usedColors = new HashSet<LegendColor>();
    for (Tag row : rows.values()) {
      usedColors.add(row.getColor());
    }
    LegendColor tagColor = AuditUtils.pickFreeColor(usedColors);

    Tag tag = new Tag("", "", tagColor); //$NON-NLS-1$ //$NON-NLS-2$
    rows.put(tag.getKey(), tag);
    fireTableDataChanged();

    // return the last row index
    return rows.size() - 1;
  }

  public void removeRow(int rowIndex) {
    // Removes from the cached list directly, so the cache must already be built, e.g. by
    // getRowCount; the map entry is then dropped by key, keeping both the same size.
    Tag removed = cachedRows.remove(rowIndex);
    rows.remove(removed.getKey());
    refreshRows();
    fireTableRowsDeleted(rowIndex, rowIndex);
  }

  public void fireTableDataChanged() {
    // The cache is cleared before notifying, so listeners that read rows get a list rebuilt from
    // the current map.
    cachedRows = null;
    refreshRows();
    super.fireTableDataChanged();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }
}
