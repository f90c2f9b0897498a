/*
 * Base for the application's menu bars, offering builders for the File, Edit, View and Help menus
 * with localized labels, mnemonics and icons. The constructor hands the bar to the abstract
 * initMenuBar, and subclasses choose which menus to add and fill the View menu through initMenu.
 * The static getManualFile finds the local HTML manual for a locale.
 */
package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor calls initMenuBar, so a subclass's implementation runs before that subclass's
 * own field initializers and constructor body.
 */
public abstract class MenuBarBase extends JMenuBar
{

   // Initialization /////////////////////////////////////////////////////////

   protected MenuBarBase()
   {
      // Runs during superclass construction, so initMenuBar must not rely on fields set later in
      // the subclass.
      initMenuBar(this);
   }

   /**
    * Receives this bar and is where the subclass adds its menus.
    */
   protected abstract void initMenuBar(JMenuBar menuBar);

   /**
    * Fills the View menu; createViewMenu calls it after disabling the menu, so the implementation
    * must enable the menu to make it usable.
    */
   protected abstract void initMenu(JMenu menu);


   // File Menu //////////////////////////////////////////////////////////////

   protected JMenu createFileMenu()
   {
      // The label is built with the mnemonic letter, and setMnemonic sets the matching key code.
      JMenu fileMenu = new JMenu(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.file), "F"));
      fileMenu.setMnemonic(KeyEvent.VK_F);

      // Overridable hook; the default adds Preferences, License Setup, a separator and Exit.
      addFileItems(fileMenu);

      return fileMenu;
   }

   /**
    * Subclasses can override this to change or extend the File menu items.
    */
   protected void addFileItems(final JMenu fileMenu)
   {
      fileMenu.add(createPreferencesItem());
      fileMenu.add(createLicenseItem());
      fileMenu.addSeparator();
      fileMenu.add(createExitItem());
   }

   protected JMenuItem createPreferencesItem()
   {
      JMenuItem item = new JMenuItem(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.preferences), "P"),
            KeyEvent.VK_P);

      item.setIcon(IconLoader.load("preferences_16.png", "preferences_dark_mode_16.png"));

      item.addActionListener(new PreferencesAction(this));

      return item;
   }

   protected JMenuItem createLicenseItem()
   {
      JMenuItem item = new JMenuItem(MnemonicLabels.withMnemonic(
            LocalizedMessages.translateGlobal(MessageKey.license_setup), "L"),
            KeyEvent.VK_L);

      item.setIcon(IconLoader.load("license_setup_16.png", "license_setup_dark_mode_16.png"));

      item.addActionListener(new LicenseSetupAction(this));

      return item;
   }

   protected JMenuItem createExitItem()
   {
      JMenuItem item = new JMenuItem(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.exit), "X"),
            KeyEvent.VK_X);

      item.addActionListener(new ExitAction(this));

      return item;
   }

   // Help Menu //////////////////////////////////////////////////////////////

   protected JMenu createHelpMenu()
   {
      JMenu helpMenu = new JMenu(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.help), "H"));
      helpMenu.setMnemonic(KeyEvent.VK_H);

      addHelpItems(helpMenu);

      return helpMenu;
   }

   protected void addHelpItems(JMenu helpMenu)
   {
      helpMenu.add(createDocumentationItem());
      helpMenu.add(createCommandLineItem());
      helpMenu.addSeparator();
      helpMenu.add(createAboutItem());
   }

   private JMenuItem createCommandLineItem()
   {
      JMenuItem item = new JMenuItem(MnemonicLabels.withMnemonic(
            LocalizedMessages.translateGlobal(MessageKey.command_line_options_menu_title), "C"),
            KeyEvent.VK_C);

      item.addActionListener(new CommandLineAction(this));

      return item;
   }



   protected JMenuItem createAboutItem()
   {
      JMenuItem item = new JMenuItem(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.about), "A"),
          KeyEvent.VK_A);

      item.addActionListener(new AboutAction(this));

      return item;
   }

   protected JMenuItem createDocumentationItem()
   {
      JMenuItem item = new JMenuItem(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.documentation), "D"),
         KeyEvent.VK_D);

      // F1 with no modifier opens the documentation from anywhere in the window, in addition to
      // the D mnemonic.
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

      item.addActionListener(new HelpAction(this));

      return item;
   }

   // View Menu //////////////////////////////////////////////////////////////

   protected JMenu createViewMenu()
   {
      JMenu viewMenu = new JMenu(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.view), "V"));
      viewMenu.setMnemonic(KeyEvent.VK_V);
      // Starts disabled; only an initMenu implementation that enables it makes the View menu
      // usable.
      viewMenu.setEnabled(false);

      initMenu(viewMenu);

      return viewMenu;
   }

   // Edit Menu

   protected JMenu createEditMenu()
   {
      JMenu editMenu = new JMenu(MnemonicLabels.withMnemonic(LocalizedMessages.translateGlobal(CommonMessageKey.edit), "E"));
      editMenu.setMnemonic(KeyEvent.VK_E);
      // Starts disabled; the default addEditItems enables it, so an override that does not enable
      // it leaves the menu disabled.
      editMenu.setEnabled(false);

      addEditItems(editMenu);

      return editMenu;
   }

   protected void addEditItems(JMenu editMenu)
   {
      // Enabled because it now holds at least the filters action.
      editMenu.setEnabled(true);
      editMenu.add(OpenFiltersAction.INSTANCE);
   }


   // Constants //////////////////////////////////////////////////////////////

   static final Logger LOG = LoggerFactory.getLogger(MenuBarBase.class);


   // Static Functions ///////////////////////////////////////////////////////

   static File getManualFile(Locale locale)
   {
      // The manual is a directory; the returned file is an index page inside it.
      String manualFileName = "SimDiff Manual";
      String docsRoot       = "docs";

      File docsParent;
      docsParent = SimMerge.getInstallDirectory();

      // The install directory's docs folder is tried first.
      File manualFile = new File(docsParent, docsRoot + File.separator + manualFileName);
      // When the first path is missing, the installer docs directory is tried; if that is missing
      // too, the first path is still used.
      if (!manualFile.exists()) {
         docsParent = SimMerge.getInstallerDocsDirectory();
         File installerManualFile = new File(docsParent, manualFileName);
         if (installerManualFile.exists()) {
            manualFile = installerManualFile;
         }
      }

      // English locales get index.html and others get the language code appended, for example
      // Locale.GERMAN gives index-de.html; the locale's country is ignored.
      return new File(manualFile, "index" +
                      (Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) ? "" : "-" + locale.getLanguage()) +
                      ".html");
   }



}
