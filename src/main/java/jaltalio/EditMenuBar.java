package jaltalio;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * This class creates the main menu bar for the SimDiff application.
 */
public class EditMenuBar extends MenuBarBase {

  /**
   * Set by createEditMenu; it is null until initMenuBar runs.
   */
  private JMenu editMenu;

  /*
   * (non-Javadoc)
   *
   * @see jaltalio.MenuBarBase#initMenuBar(javax.swing.JMenuBar)
   */
  @Override
  protected void initMenuBar(JMenuBar menuBar) {
    // This bar has only File, Edit and Help menus; there is no auditing or view menu.
    menuBar.add(createFileMenu());
    menuBar.add(createEditMenu());
    menuBar.add(createHelpMenu());
  }

  /**
   * Construct the Edit menu
   *
   * @return the Edit menu
   */
  @Override
  protected JMenu createEditMenu() {
    editMenu = new JMenu(MnemonicLabels.withMnemonic(
        LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.CommonMessageKey.edit),
        "E"));
    editMenu.setMnemonic(KeyEvent.VK_E);
    // The Edit menu holds the shared filters action instance.
    editMenu.add(OpenFiltersAction.INSTANCE);
    return editMenu;
  }

  /*
   * (non-Javadoc)
   *
   * @see jaltalio.MenuBarBase#initMenu(javax.swing.JMenu)
   */
  @Override
  protected void initMenu(JMenu menu) {
    // do nothing
  }

}
