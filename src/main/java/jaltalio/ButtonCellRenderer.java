/*
 * Renders diff-table cells with one shared button. The owning panel colors the button by the
 * cell's kind, and the button shows pressed when the cell text is "on"; the same button is
 * reconfigured and returned for every cell.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Renders table cells with a button colored by the cell's key.
 */
public class ButtonCellRenderer extends BorderedCellRenderer {
   protected final AbstractButton button;
   final BaseDiffPanel owner2;

   public ButtonCellRenderer(final BaseDiffPanel owner, final AbstractButton button) {
      super(owner);
      this.owner2 = owner;
      this.button = button;
      button.setBorderPainted(true);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      button.setHorizontalAlignment(SwingConstants.CENTER);
      // Values other than DiffCell only get alignment and border; their colors and pressed state
      // stay as the last cell left them.
      if (value instanceof DiffCell) {
         DiffCell cellValue = (DiffCell)value;
         Color color = this.owner2.colorFor(cellValue.getKind());
         // With no color for this kind the button falls back to the look-and-feel colors, so a
         // kind color set for an earlier cell does not carry over.
         if (color == null) {
            button.setBackground(UIManager.getColor("Button.background"));
            button.setForeground(UIManager.getColor("Button.foreground"));
         } else {
            button.setBackground(color);
            Color contrastingColor = ThemeColors.foregroundFor(color);
            button.setForeground(contrastingColor);
         }

         // Null text, or any text other than exactly "on", shows the button unpressed.
         button.setSelected(cellValue.getText() != null && cellValue.getText().equals("on"));
      }

      this.applyBorder(button, isSelected);
      return button;
   }
}
