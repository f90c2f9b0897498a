/*
 * Single shared Swing action that opens the filters editor dialog. It carries a localized name and
 * tooltip, a Ctrl+T accelerator, an F mnemonic, and 16- and 24-pixel icons with dark-mode
 * variants. When fired, it parents the dialog on the window holding the event source and gives it
 * both icons as window images. It then builds the dialog, centers it on its owner and shows it.
 */
package jaltalio;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class OpenFiltersAction extends AbstractAction {

  public static final OpenFiltersAction INSTANCE = new OpenFiltersAction();
  /**
   * Shared by every user of INSTANCE: after disableModal, each dialog opened from then on is
   * non-modal, and nothing in this class sets the flag back to true.
   */
  private boolean modal = true;

  private OpenFiltersAction() {
    super(LocalizedMessages.translateGlobal(MessageKey.open_filters_action_name));
    putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
    putValue(Action.LARGE_ICON_KEY, IconLoader.load("filters_editor_24.png", "filters_editor_dark_mode_24.png")); //$NON-NLS-1$ //$NON-NLS-2$
    putValue(Action.SMALL_ICON, IconLoader.load("filters_editor_16.png", "filters_editor_dark_mode_16.png")); //$NON-NLS-1$ //$NON-NLS-2$
    putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.open_filters_action_tooltip));
  }
  
  public void disableModal() {
    modal = false;
  }

  public void actionPerformed(ActionEvent e) {
    Window source = null;
    // A source that is not an AWT component leaves the dialog's owner null.
    if (e.getSource() instanceof Component) {
      source =
          UiUtils.getWindowAncestor((Component)e.getSource());
    }
    FiltersEditorDialog dialog =
        new FiltersEditorDialog(source, modal);

    ArrayList<Image> icons = new ArrayList<Image>();
    ImageIcon smallIcon = (ImageIcon)this.getValue(Action.SMALL_ICON);
    icons.add(smallIcon.getImage());
    ImageIcon largeIcon = (ImageIcon)this.getValue(Action.LARGE_ICON_KEY);
    icons.add(largeIcon.getImage());
    dialog.setIconImages(icons);
    dialog.build();
    UiUtils.centerOnOwner(dialog);
    dialog.setVisible(true);
  }
}
