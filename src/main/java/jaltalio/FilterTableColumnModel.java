/*
 * Defines the four filter table columns, bound to model indices 0 to 3: enabled, name, type and
 * mode. Each has a localized header and its own renderer instance.
 */
package jaltalio;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Filter table column model.
 *
 */
/* package */class FilterTableColumnModel extends DefaultTableColumnModel {
    public FilterTableColumnModel() {
        super();

        // The enabled, type and mode columns are capped at their initial widths; the name column
        // has no cap, so it takes the width the others cannot.
        TableColumn enabledColumn = new TableColumn(0, 70);
        enabledColumn.setHeaderValue(LocalizedMessages.translateGlobal(MessageKey.filters_editor_table_column_enabled));
        enabledColumn.setMaxWidth(70);
        // Each column gets its own renderer, so an icon or tooltip left on one renderer does not
        // carry over into another column.
        enabledColumn.setCellRenderer(new FilterCellRenderer());
        addColumn(enabledColumn);

        TableColumn nameColumn = new TableColumn(1, 180);
        nameColumn.setHeaderValue(LocalizedMessages.translateGlobal(MessageKey.filters_editor_table_column_name));
        nameColumn.setCellRenderer(new FilterCellRenderer());
        addColumn(nameColumn);

        TableColumn typeColumn = new TableColumn(2, 75);
        typeColumn.setHeaderValue(LocalizedMessages.translateGlobal(MessageKey.filters_editor_table_column_type));
        typeColumn.setMaxWidth(75);
        typeColumn.setCellRenderer(new FilterCellRenderer());
        addColumn(typeColumn);

        TableColumn modeColumn = new TableColumn(3, 75);
        modeColumn.setHeaderValue(LocalizedMessages.translateGlobal(MessageKey.filters_editor_table_column_mode));
        modeColumn.setMaxWidth(75);
        modeColumn.setCellRenderer(new FilterCellRenderer());
        addColumn(modeColumn);
    }
}
