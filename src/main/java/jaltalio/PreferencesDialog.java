/*
 * Builds a modal preferences window whose pages sit in tabs: either a single GeneralPrefsDialog
 * page, or a PreferencesDialog2 page followed by an AuditingPreferencesDialog page. The
 * constructor creates the pages, registers one shared change listener on each, lays out tabs above
 * a button row and then initializes the pages. The Apply button's enabled state stands for pending
 * changes: markPagesChanged turns it on, resetPages turns it off, and confirmAndClose reads it to
 * decide whether to ask before closing.
 */
package jaltalio;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The preferences dialog, showing one page per tab.
 */
public class PreferencesDialog extends JDialog {
	/**
	 * Enabled means some page has unapplied changes; confirmAndClose relies on this state.
	 */
	protected JButton applyButton;

	protected final JPanel buttonPanel;
	/**
	 * Fixed at construction; array order matches tab order, so getPage(i) and tab i are the same
	 * page.
	 */
	protected final PreferencesDialogBase[] pages;
	protected final JTabbedPane tabbedPane;

	/**
	 * Whether there's only a single page displayed in the dialog. Only the multi-page dialog offers a restore
	 * defaults button.
	 */
	protected boolean singlePage = false;

	/** Creates a single-page preferences dialog without a parent window. */
	public PreferencesDialog() {
		this(null, true);
	}

	/** Creates a multi-page preferences dialog with the given parent window. */
	public PreferencesDialog(Window parent) {
		this(parent, false);
	}

	/**
	 * Creates a dialog which either contains one page or multiple pages.
	 */
	private PreferencesDialog(Window parent, boolean singlePageOnly) {
		super(parent, LocalizedMessages.translateGlobal(MessageKey.preferences_dlg_title),
				Dialog.ModalityType.APPLICATION_MODAL);
		DialogDecorator.decorate(this);

		// Must be set before the pages and buttons are built, since both branch on it.
		singlePage = singlePageOnly;

		List<Image> iconList =
				Arrays.asList(IconLoader.loadIcon("preferences_16.png", "preferences_dark_mode_16.png").getImage(),
						IconLoader.loadIcon("preferences_32.png", "preferences_dark_mode_32.png").getImage());
		setIconImages(iconList);
		// Closing from the window frame does nothing by itself, so closing goes through the window
		// listener added below.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new PreferencesWindowListener(this));

		// Create the pages, depending on whether we're only showing one.
		if (singlePage) {
			pages = new PreferencesDialogBase[]{new GeneralPrefsDialog(getOwner())};
		} else {
			pages =
					new PreferencesDialogBase[]{
							new PreferencesDialog2(getOwner()),
							new AuditingPreferencesDialog(getOwner())};
		}
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
		// One listener instance is shared by all pages, so a change on any page reaches the dialog
		// the same way.
		PageChangeListener cl = new PageChangeListener(this);
		for (PreferencesDialogBase page : pages) {
			tabbedPane.addTab(page.getTitle(), page);
			page.addChangeListener(cl);
		}

		// Index 1 is the auditing page, present only in the multi-page form; its tab stays visible
		// but cannot be selected.
		if (!singlePage && !DiffChecks.isAuditingAvailable()) {
			tabbedPane.setEnabledAt(
					1,
					false);
		}

		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new GridBagLayout());

		buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.setLayout(new GridBagLayout());

		initButtons();

		GridBagConstraints lay = new GridBagConstraints();
		lay.gridx = 0;
		lay.gridy = 0;
		lay.weightx = 1;
		lay.weighty = 1;
		// Tabs take row 0 and all extra space in both directions; the buttons below stretch
		// horizontally only.
		lay.fill = GridBagConstraints.BOTH;
		contentPane.add(tabbedPane, lay);

		lay = new GridBagConstraints();
		lay.gridx = 0;
		lay.gridy = 1;
		lay.weightx = 1;
		lay.fill = GridBagConstraints.HORIZONTAL;
		lay.anchor = GridBagConstraints.SOUTHEAST;
		contentPane.add(buttonPanel, lay);

		getContentPane().add(contentPane);

		this.setMinimumSize(new Dimension(600, 640));

		// Pages are initialized after the whole layout, including applyButton, has been built.
		initPages();

		pack();
		setResizable(true);
	}

	protected void initButtons() {
		JButton restoreDefaultsButton = null;

		if (!singlePage) {
			restoreDefaultsButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.preferences_dlg_restore_defaults_button));
			UiUtils.setStandardButtonWidth(restoreDefaultsButton);
			restoreDefaultsButton.addActionListener(new RestoreDefaultsListener(this));
		}

		JButton okButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.ok));
		UiUtils.setStandardButtonWidth(okButton);
		okButton.addActionListener(new OkButtonListener(this));

		JButton cancelButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.cancel));
		UiUtils.setStandardButtonWidth(cancelButton);
		cancelButton.addActionListener(new CancelButtonListener(this));

		applyButton = new JButton(LocalizedMessages.translateGlobal(CommonMessageKey.apply));
		// Apply starts disabled because nothing has changed yet.
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ApplyButtonListener(this));
		UiUtils.setStandardButtonWidth(applyButton);

		GridBagConstraints cons = new GridBagConstraints();
		if (!singlePage) {
			// RELATIVE places each button right after the previous one in a single row: Restore
			// Defaults (multi-page only), OK, Cancel, Apply.
			cons.gridx = GridBagConstraints.RELATIVE;
			buttonPanel.add(restoreDefaultsButton, cons);
		}

		cons = new GridBagConstraints();
		cons.gridx = GridBagConstraints.RELATIVE;
		buttonPanel.add(okButton, cons);

		cons = new GridBagConstraints();
		cons.gridx = GridBagConstraints.RELATIVE;
		buttonPanel.add(cancelButton, cons);

		cons = new GridBagConstraints();
		cons.gridx = GridBagConstraints.RELATIVE;
		buttonPanel.add(applyButton, cons);
	}

	final boolean allPagesValid() {
		// Stops at the first page whose validateInput returns false, so later pages are not
		// validated.
		for (PreferencesDialogBase page : pages) {
			if (!page.validateInput()) {
				return false;
			}
		}
		return true;
	}

	final void resetPages() {
		for (PreferencesDialogBase page : pages) {
			page.reset();
		}
		applyButton.setEnabled(false);
	}

	final void markPagesChanged() {
		// Marks every page, not only the one that changed, then enables Apply.
		for (PreferencesDialogBase page : pages) {
			page.markChanged();
		}
		applyButton.setEnabled(true);
	}

	protected void restoreDefaults() {
		for (PreferencesDialogBase page : pages) {
			page.restoreDefaults();
		}
	}

	/**
	 * Closes the preferences dialog. If there are pending changes, first asks the user if they want to save them,
	 * and then behaves like clicking the OK or Cancel button would have.
	 */
	final void confirmAndClose() {
		if (applyButton.isEnabled()) {
			int choice = JOptionPane.showConfirmDialog(
					this,
					LocalizedMessages.translateGlobal(MessageKey.msg_dlg_confirm_save_changes),
					LocalizedMessages.translateGlobal(MessageKey.title_dlg_confirm_save_changes),
					JOptionPane.YES_NO_CANCEL_OPTION);

			if (choice == JOptionPane.YES_OPTION) {
				// Yes closes only if every page validates; otherwise the dialog stays open with
				// changes still pending.
				if (allPagesValid()) {
					resetPages();
					dispose();
				}
			}
			else if (choice == JOptionPane.NO_OPTION) {
				// No closes without resetting the pages.
				dispose();
			}
			// if canceled, don't do anything.
		}
		else {
			dispose();
		}
	}

	private void initPages() {
		for (PreferencesDialogBase pd : pages) {
			pd.initialize();
		}
	}

	/**
	 * @param tab
	 *            Tab to select, or -1 for no tab
	 */
	public void selectPage(int tab) {
		// Any index outside 0 to count minus 1 becomes -1, which JTabbedPane takes as no
		// selection; for example selectPage(5) on a two-tab dialog selects nothing.
		if (tab >= getPageCount() || tab < 0) {
			tab = -1;
		}
		tabbedPane.setSelectedIndex(tab);
	}

	public int getPageCount() {
		return tabbedPane.getTabCount();
	}

	public PreferencesDialogBase getPage(int idx) {
		// Indexes the array directly, so an index outside the page range throws
		// ArrayIndexOutOfBoundsException.
		return pages[idx];
	}
}
