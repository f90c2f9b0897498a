/*
 * Keeps the filtered-attribute rows in line with the filter toggle and saves its state: selected
 * shows them by removing the shared separator listener from the panel, unselected hides them by
 * adding it back.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

/** Item listener for the filter toggle button */
class FilterToggleListener implements ItemListener
{
   final JToggleButton button;
   final AttributePanel panel;
   final SimDiffSettings settings;

   FilterToggleListener(AttributePanel pane, JToggleButton b, SimDiffSettings sets)
   {
      button = b;
      panel = pane;
      settings = sets;
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      // Adding and removing go through the panel's set, so repeated events leave at most one copy
      // of the listener.
      if (button.isSelected())
         panel.removeListener(AttributePanel.SEPARATOR_ITEM_LISTENER);
      else
         panel.addListener(AttributePanel.SEPARATOR_ITEM_LISTENER);

      // Saved on every change, so the state survives to the next panel.
      settings.showIgnoredAttributesEnabled.set(Boolean.valueOf(button.isSelected()));
   }

}
