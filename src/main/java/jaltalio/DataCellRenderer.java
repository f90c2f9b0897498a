package jaltalio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Table cell renderer for data cells, colored by the state of each cell.
 */
class DataCellRenderer extends BorderedCellRenderer
{
    /**
     * Kept as its own field since the superclass also takes it.
     */
    final BaseDiffPanel colors;

    DataCellRenderer(BaseDiffPanel colors)
    {
        super(colors);
        this.colors = colors;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isSelectedRow,
            int row, int column)
    {
        // Non-DiffCell values keep the text and colors of the previous cell and only get a new
        // border.
        if(value instanceof DiffCell)
        {
            DiffCell cell = (DiffCell) value;
            setText(cell.getText());
            final Color cellColor = colors.getCellColor(cell.getState());
            // A null color means no state; table colors are used.
            if(cellColor == null)
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
                applyBorder(this, isSelected);
                return this;
            }
            setBackground(cellColor);
            setForeground(ThemeColors.contrastingColor(cellColor));
            applyBorder(this,isSelected);
            return this;
        }
        applyBorder(this, isSelected);
        return this;
    }

}
