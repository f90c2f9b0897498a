/*
 * Builds a text component's context menu from a map of actions keyed 1 to 6: cut, copy, paste,
 * select all, undo and redo. Items appear in the order undo, redo, cut, copy, paste, select all.
 * Missing keys are skipped. When the menu is built, clipboard actions are enabled from the
 * component's current selection and the system clipboard contents.
 */
package jaltalio;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import com.garravik.component.l10n.messages.CommonMessageKey;

public class EditPopupMenu extends JPopupMenu {
   public EditPopupMenu(final JTextComponent component, final HashMap actions) {
      // The Integer keys match those UndoRedoManager.buildMenuActions fills, which leaves out cut,
      // paste, undo and redo for a read-only component; such a menu holds only copy, a separator
      // and select all.
      Action undoAction = (Action)actions.get(5);
      if (undoAction != null) {
         JMenuItem undoItem = new JMenuItem(undoAction);
         undoItem.setText(LocalizedMessages.translateGlobal(CommonMessageKey.undo));
         this.add(undoItem);
      }

      Action redoAction = (Action)actions.get(6);
      if (redoAction != null) {
         JMenuItem redoItem = new JMenuItem(redoAction);
         redoItem.setText(LocalizedMessages.translateGlobal(CommonMessageKey.redo));
         this.add(redoItem);
         // The separator after redo is added only when redo exists, so undo alone is not followed
         // by one.
         this.addSeparator();
      }

      Action cutAction = (Action)actions.get(1);
      if (cutAction != null) {
         JMenuItem cutItem = new JMenuItem(cutAction);
         cutItem.setText(LocalizedMessages.translateGlobal(CommonMessageKey.cut));
         // setEnabled changes the shared action object itself, so this state also holds wherever
         // else that action is used until it is set again.
         cutAction.setEnabled(component.getSelectedText() != null);
         this.add(cutItem);
      }

      Action copyAction = (Action)actions.get(2);
      if (copyAction != null) {
         JMenuItem copyItem = new JMenuItem(copyAction);
         copyItem.setText(LocalizedMessages.translateGlobal(CommonMessageKey.copy));
         copyAction.setEnabled(component.getSelectedText() != null);
         this.add(copyItem);
      }

      Action pasteAction = (Action)actions.get(3);
      if (pasteAction != null) {
         JMenuItem pasteItem = new JMenuItem(pasteAction);
         pasteItem.setText(LocalizedMessages.translateGlobal(CommonMessageKey.paste));
         pasteAction.setEnabled(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor));
         this.add(pasteItem);
      }

      this.addSeparator();
      Action selectAllAction = (Action)actions.get(4);
      if (selectAllAction != null) {
         JMenuItem selectAllItem = new JMenuItem(selectAllAction);
         selectAllItem.setText(LocalizedMessages.translateGlobal(CommonMessageKey.select_all));
         this.add(selectAllItem);
      }

   }
}
