/*
 * Shows or hides the base value column when the base toggle changes, and saves the new state in
 * the settings. Selecting it appends the panel's stored base column and moves it to the position
 * equal to its model index; deselecting removes it from the column model.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;
import javax.swing.table.TableColumnModel;

/** Item listener for the base toggle button */
class BaseToggleListener implements ItemListener
{
   final JToggleButton button;
   final AttributePanel panel;
   final SimDiffSettings settings;


   BaseToggleListener(AttributePanel p, JToggleButton b, SimDiffSettings sets)
   {
      button = b;
      panel = p;
      settings = sets;
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      TableColumnModel colModel = panel.attributeTable.getColumnModel();
      if (button.isSelected())
      {
         colModel.addColumn(panel.baseColumn);
         // addColumn puts the column last, so it is moved from the last view position to the base
         // column's model index, which assumes the columns before it are in model order.
         colModel.moveColumn(colModel.getColumnCount() - 1, AttributeColumn.BASE_VALUE.modelIndex);
      }
      else
         colModel.removeColumn(panel.baseColumn);

      // Saved on every change, including the one the panel fires while restoring the setting.
      settings.showBaseValueColumnEnabled.set(Boolean.valueOf(button.isSelected()));
   }

}
