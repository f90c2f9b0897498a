/*
 * Gives one text component undo and redo support: an UndoManager, undo and redo actions that start
 * disabled, a listener on the component's document, key bindings and a mouse listener.
 * buildMenuActions supplies the numbered action map that EditPopupMenu reads. updateActionStates
 * keeps the two actions' enabled state in line with the UndoManager.
 */
package jaltalio;

import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;

public class UndoRedoManager {
   static final Logger log = LoggerFactory.getLogger(UndoRedoManager.class);
   private final JTextComponent textComponent;
   UndoManager undoManager;
   private AbstractAction undoAction;
   private AbstractAction redoAction;

   /**
    * A null component logs a warning carrying a NullPointerException for its stack trace and
    * returns null, so callers must check the result.
    */
   public static UndoRedoManager forComponent(final JTextComponent component) {
      if (component == null) {
         log.warn("", new NullPointerException("Trying to register action manager on a null text " + "component"));
         return null;
      } else {
         return new UndoRedoManager(component);
      }
   }

   private UndoRedoManager(final JTextComponent textComponent) {
      this.textComponent = textComponent;
      this.undoManager = new UndoManager();
      this.undoAction = new TextUndoAction(this, LocalizedMessages.translateGlobal(CommonMessageKey.undo));
      this.undoAction.putValue("SmallIcon", IconLoader.loadThemedIcon("undo_16.png", "undo_dark_mode_16.png"));
      this.undoAction.setEnabled(false);
      this.redoAction = new TextRedoAction(this, LocalizedMessages.translateGlobal(CommonMessageKey.redo));
      this.redoAction.putValue("SmallIcon", IconLoader.loadThemedIcon("redo_16.png", "redo_dark_mode_16.png"));
      this.redoAction.setEnabled(false);
      textComponent.getDocument().addUndoableEditListener(new TextUndoListener(this));
      // Stored under the names Undo and Redo, which the input-map entries below point to, bound to
      // key codes 90 and 89 with the platform's menu shortcut modifier.
      textComponent.getActionMap().put("Undo", this.undoAction);
      textComponent.getActionMap().put("Redo", this.redoAction);
      textComponent.getInputMap().put(KeyStroke.getKeyStroke(90, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Undo");
      textComponent.getInputMap().put(KeyStroke.getKeyStroke(89, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Redo");
      textComponent.addMouseListener(new PopupListener(this));
   }

   /**
    * Keys 1 to 6 stand for cut, copy, paste, select all, undo and redo, as EditPopupMenu reads
    * them. Copy and select all are always put, and are null when the component has no action of
    * that name; the other four are put only for an editable component.
    */
   protected HashMap buildMenuActions() {
      HashMap menuActions = new HashMap();
      HashMap cache = new HashMap();
      Action[] actions = this.textComponent.getActions();

      for(int i = 0; i < actions.length; ++i) {
         Action action = actions[i];
         // Indexed by each action's Name value; a later action with the same name replaces the
         // earlier one.
         cache.put(action.getValue("Name"), action);
      }

      menuActions.put(2, cache.get("copy-to-clipboard"));
      menuActions.put(4, cache.get("select-all"));
      if (this.textComponent.isEditable()) {
         menuActions.put(1, cache.get("cut-to-clipboard"));
         menuActions.put(3, cache.get("paste-from-clipboard"));
         menuActions.put(5, this.undoAction);
         menuActions.put(6, this.redoAction);
      }

      return menuActions;
   }

   public void updateActionStates() {
      this.undoAction.setEnabled(this.undoManager.canUndo());
      this.redoAction.setEnabled(this.undoManager.canRedo());
   }

   public AbstractAction getUndoAction() {
      return this.undoAction;
   }

   public AbstractAction getRedoAction() {
      return this.redoAction;
   }

   public void clearHistory() {
      // Both actions end disabled, since canUndo and canRedo are false once all edits are
      // discarded.
      this.undoManager.discardAllEdits();
      this.updateActionStates();
   }
}
