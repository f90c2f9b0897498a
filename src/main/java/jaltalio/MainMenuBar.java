package jaltalio;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the main menu bar for the SimMerge application.
 */
public class MainMenuBar extends MenuBarBase {

  /**
   * logger instance for this class
   */
  static final Logger log = LoggerFactory.getLogger(MainMenuBar.class);

  private JMenu     fileMenu;
  private JMenu     toolsMenu;
  private JMenu     auditingMenu;
  private JMenu     viewMenu;

  /**
   * Construct a new MainMenuBar.
   */
  public MainMenuBar() {
    // The superclass constructor is expected to call initMenuBar, which assigns auditingMenu; the
    // line below depends on that having happened.
    super();
    // determine if this is a license that supports auditing
    auditingMenu.setEnabled(DiffChecks.hasLicense());
  }

  /**
   * Add an action to the view menu.
   *
   * @param theAction an action to add.
   */
  public void addViewAction(Action theAction) {
    // The view menu only becomes usable once it has at least one action.
    viewMenu.setEnabled(true);
    // Each view action is shown as a check box, so its selected state reflects the action's state.
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(theAction);
    viewMenu.add(item);
  }

  /*
   * (non-Javadoc)
   *
   * @see jaltalio.MenuBarBase#initMenu(javax.swing.JMenu)
   */
  @Override
  protected void initMenu(JMenu theMenu) {
    // do nothing
  }

  /**
   * Insert an action item in the file menu at the specified index
   *
   * @param theAction an action to add.
   * @param theIndex the position to place the action
   */
  public void insertFileAction(Action theAction, int theIndex) {
    fileMenu.insert(theAction, theIndex);
  }

  /**
   * Insert a separator in the tools menu at the specified index
   *
   * @param theIndex - the position to at the separator
   */
  public void insertToolsSeparator(int theIndex) {
    // The tools menu is enabled as soon as anything is inserted into it.
    toolsMenu.setEnabled(true);
    toolsMenu.insertSeparator(theIndex);
  }

  /**
   * Insert an action item in the tools menu at the specified index
   *
   * @param theAction an action to add.
   * @param theIndex - the position to place the action
   */
  public void insertToolsAction(Action theAction, int theIndex) {
    toolsMenu.setEnabled(true);
    toolsMenu.insert(theAction, theIndex);
  }

  /*
   * (non-Javadoc)
   *
   * @see jaltalio.MenuBarBase#addFileItems(javax.swing.JMenu)
   */
  @Override
  protected void addFileItems(JMenu theMenu) {
    // The New Session item is placed first in the file menu, with Exit last after a separator.
    theMenu.add(createCommandLineItem());
    theMenu.add(createPreferencesItem());
    theMenu.add(createLicenseItem());
    theMenu.addSeparator();
    theMenu.add(createExitItem());
  }

  /*
   * (non-Javadoc)
   *
   * @see jaltalio.MenuBarBase#initMenuBar(javax.swing.JMenuBar)
   */
  @Override
  protected void initMenuBar(JMenuBar theMenuBar) {
    // The tools field holds the menu built by createEditMenu, so tool actions land in whatever
    // that factory returns.
    fileMenu = createFileMenu();
    toolsMenu = createEditMenu();
    auditingMenu = createAuditingMenu();
    viewMenu = createViewMenu();

    // The order of these adds fixes the left-to-right order of the menus on the bar.
    theMenuBar.add(fileMenu);
    theMenuBar.add(toolsMenu);
    theMenuBar.add(auditingMenu);
    theMenuBar.add(viewMenu);
    theMenuBar.add(createHelpMenu());
  }

  /**
   * Constructs a menu item used to start a new session.
   *
   * @return a menu item for starting a new session.
   */
  protected JMenuItem createCommandLineItem() {
    JMenuItem item = new JMenuItem(
        MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(MessageKey.menuitem_new_session), "n"),
        KeyEvent.VK_N);
    item.setIcon(IconLoader.load("new_session_16.png", "new_session_dark_mode_16.png"));
    // Ctrl+N opens the same confirmation as clicking the item.
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
    item.addActionListener(new NewSessionListener(this));
    return item;
  }

  /**
   * Construct the Auditing menu
   *
   * @return the Auditing menu
   */
  protected JMenu createAuditingMenu() {
    JMenu menu = new JMenu(
        MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(MessageKey.auditing_menu_title), "A"));
    menu.setMnemonic(KeyEvent.VK_A);
    return menu;
  }

  /**
   * Add items (Save, Load, Clear, etc) to the audit menu
   *
   * @param theFrame the merge frame the items act on
   */
  public void addAuditingItems(MergeFrame theFrame) {

    // Items are created in Save, Clear, Load order but added as Save, Load, Clear.
    JMenuItem filterItem = createSaveItem(theFrame);
    JMenuItem clearFiltersItem = createClearItem(theFrame);
    JMenuItem filtersInfoItem = createLoadItem(theFrame);
    auditingMenu.add(filterItem);
    auditingMenu.add(filtersInfoItem);
    auditingMenu.add(clearFiltersItem);
    auditingMenu.addSeparator();
    auditingMenu.add(theFrame.getCheckAction());
    auditingMenu.add(theFrame.getUncheckAction());
    auditingMenu.add(theFrame.getCheckRecursiveAction());
    auditingMenu.add(theFrame.getUncheckRecursiveAction());
    auditingMenu.addSeparator();
    auditingMenu.add(createAuditPreferencesItem());

    // listen for audit changes, passing the Save and Clear items along
    AuditManager.getInstance().addListener(new AuditItemListener(this, filterItem, clearFiltersItem));
  }

  private JMenuItem createSaveItem(MergeFrame theFrame) {
    JMenuItem item = new JMenuItem(
        MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(MessageKey.auditing_menu_save), "S"),
        KeyEvent.VK_S);
    item.setIcon(IconLoader.load("save_16.png", "save_dark_mode_16.png"));
    item.addActionListener(new SaveAuditsListener(this, theFrame));
    // Disabled until there is something to save.
    item.setEnabled(false);
    return item;
  }

  protected JMenuItem createLoadItem(MergeFrame theFrame) {
    JMenuItem item = new JMenuItem(
        MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(MessageKey.auditing_menu_load), "L"),
        KeyEvent.VK_L);
    item.setIcon(IconLoader.load("openFolder_16.png", "openFolder_dark_mode_16.png"));
    item.addActionListener(new LoadAuditsListener(this, theFrame));
    // only enable the action if there are saved annotations to be loaded
    item.setEnabled(theFrame.getDocument().hasSavedAudits());
    return item;
  }

  protected JMenuItem createClearItem(MergeFrame theFrame) {
    JMenuItem item = new JMenuItem(
        MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(MessageKey.auditing_menu_clear), "C"),
        KeyEvent.VK_C);
    item.setIcon(IconLoader.load("gray_delete_16.png", "gray_delete_dark_mode_16.png"));
    item.addActionListener(new ClearAuditsListener(this, theFrame));
    item.setEnabled(false);
    return item;
  }

  protected JMenuItem createAuditPreferencesItem() {
    JMenuItem item = new JMenuItem(
        MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(MessageKey.auditing_preferences_title), "A"),
        KeyEvent.VK_A);
    item.setIcon(IconLoader.load("preferences_16.png", "preferences_dark_mode_16.png"));
    item.addActionListener(new AuditPreferencesListener(this));
    return item;
  }

}
