/*
 * Toolbar action with an icon and a localized tooltip but no text; it pops the owning pane's
 * selected tab out into its own dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Single button action to pop out the current tab in the owning PopoutTabbedPane.
 */
final class PopoutAction extends AbstractAction {
  final PopoutTabbedPane owner;

  PopoutAction(PopoutTabbedPane owner) {
    super("", IconLoader.loadIcon("popout_16.png", "popout_dark_mode_16.png"));
    this.owner = owner;

    putValue(Action.SHORT_DESCRIPTION,
        LocalizedMessages.translateGlobal(MessageKey.tab_popout_tooltip));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // PopoutManager tracks the selected tab from tabbed-pane changes and holds null when nothing
    // is selected, so a press is then ignored.
    TabContent selected = owner.popoutManager.getSelectedTab();
    if (selected != null) {
      owner.popoutManager.popOut(selected);
    }
  }
}
