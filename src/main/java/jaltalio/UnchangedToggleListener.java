/*
 * Keeps unchanged-attribute rows in line with the unchanged toggle and saves its state: selected
 * shows them by removing the shared unchanged listener from the panel, unselected hides them by
 * adding it back.
 */
package jaltalio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

/** Item listener for the unchanged toggle button */
class UnchangedToggleListener implements ItemListener
{
   final JToggleButton button;
   final AttributePanel panel;
   final SimDiffSettings settings;

   UnchangedToggleListener(AttributePanel pane, JToggleButton b, SimDiffSettings sets)
   {
      button = b;
      panel = pane;
      settings = sets;
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      // The panel's set holds at most one copy, so repeated events do not stack the listener.
      if (button.isSelected())
         panel.removeListener(AttributePanel.UNCHANGED_ITEM_LISTENER);
      else
         panel.addListener(AttributePanel.UNCHANGED_ITEM_LISTENER);

      // Saved on every change, including the one fired when the panel restores the setting.
      settings.showUnchangedAttributesEnabled.set(Boolean.valueOf(button.isSelected()));
   }

}
