package jaltalio;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * This class creates the main menu bar for the SimDiff application.
 */
public class EditMenuBar extends BaseMenuBar {

  /**
   * Set by createEditMenu; it is null until initMenuBar runs.
   */
  private JMenu editMenu;

  /*
   * (non-Javadoc)
   *
   * @see jaltalio.BaseMenuBar#initMenuBar(javax.swing.JMenuBar)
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
    editMenu = new JMenu(MnemonicText.withMnemonic(
        LocalizedMessages.translateGlobal(com.garravik.product.simmerge.l10n.messages.MessageKey.edit),
        "E"));
    editMenu.setMnemonic(KeyEvent.VK_E);
    // The Edit menu holds the shared filters action instance.
    editMenu.add(OpenFiltersAction.INSTANCE);
    return editMenu;
  }

  /*
   * (non-Javadoc)
   *
   * @see jaltalio.BaseMenuBar#initMenu(javax.swing.JMenu)
   */
  @Override
  protected void initMenu(JMenu menu) {
    // do nothing
  }

}
