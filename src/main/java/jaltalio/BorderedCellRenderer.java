/*
 * Base for diff-table cell renderers: applyBorder frames a cell with a 2-pixel border in the
 * configured selection color when it is selected.
 */
package jaltalio;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class BorderedCellRenderer extends DefaultTableCellRenderer {
   final SimDiffSettings theme = SimDiffSettings.getInstance();
   final BaseDiffPanel owner;

   public BorderedCellRenderer(final BaseDiffPanel owner) {
      this.owner = owner;
   }

   protected void applyBorder(final JComponent component, final boolean selected) {
      if (selected) {
         // LegendColor.blue is the default passed in for when the setting's name gives no color;
         // the setting is read again on every paint.
         component.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, UiUtils.toColor(LegendColor.fromNameOrDefault((String)this.theme.attrDetailSelectionColor.getValue(), LegendColor.blue))));
      } else {
         // Uses the same 2-pixel insets as the selection border, so cell content does not shift
         // when selection changes.
         component.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      }

   }
}
