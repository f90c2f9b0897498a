package jaltalio;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/** Provides special behavior for theme changes in the GUI */
public class ThemePreferencePanel extends PreferenceGroup {

	private JRadioButton systemRadio;
	private JRadioButton lightRadio;
	private JRadioButton darkRadio;

	/**
	 * This ensures the restart notice is shown at most once for the life of the panel.
	 */
	private boolean themeChangeNotified = false;

	/** The theme in use when preferences are opened */
	private Theme initialTheme;

	public ThemePreferencePanel() {
		super(LocalizedMessages.translateGlobal(MessageKey.prefgroup_theme_title));

		// the 3 columns have the same width, with a gap of 8 pixels
		getContentPanel().setLayout(new GridLayout(1, 3, 8, 0));

		systemRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.prefgroup_theme_system), true);
		lightRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.prefgroup_theme_light));
		darkRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.prefgroup_theme_dark));

		systemRadio.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.prefgroup_theme_system_tooltip));

		ThemeChangeListener buttonListener = new ThemeChangeListener(this);

		systemRadio.addActionListener(buttonListener);
		lightRadio.addActionListener(buttonListener);
		darkRadio.addActionListener(buttonListener);

		ButtonGroup themeGroup = new ButtonGroup();
		themeGroup.add(systemRadio);
		themeGroup.add(lightRadio);
		themeGroup.add(darkRadio);

		systemRadio.setHorizontalAlignment(SwingConstants.CENTER);
		lightRadio.setHorizontalAlignment(SwingConstants.CENTER);
		darkRadio.setHorizontalAlignment(SwingConstants.CENTER);

		// The system choice is shown only on Windows. It still stays in the button group and can
		// be selected in code.
		if (Platform.isWindows())
			getContentPanel().add(systemRadio);
		getContentPanel().add(lightRadio);
		getContentPanel().add(darkRadio);
	}

	@Override
	public void save() {
		// The theme stays null only if no radio button is selected.
		Theme theme = null;

		if (systemRadio.isSelected()) {
			theme = Theme.SYSTEM;
		} else if (lightRadio.isSelected()) {
			theme = Theme.LIGHT;
		} else if (darkRadio.isSelected()) {
			theme = Theme.DARK;
		}

		DarkModeChecker.setTheme(theme);

		// check if the theme preference actually changed
		if (!initialTheme.equals(theme) && !themeChangeNotified) {
			// show a message
			ErrorDialogs.showInformation(LocalizedMessages.translateGlobal(MessageKey.msg_change_theme),
					LocalizedMessages.translateGlobal(MessageKey.title_change_theme));
			themeChangeNotified = true;
		}
	}

	@Override
	public void load() {
		Theme theme = DarkModeChecker.getTheme();

		// On Linux a stored SYSTEM theme is replaced by the fall-back theme, so a visible button
		// is selected.
		if (Platform.isLinux() && theme.equals(Theme.SYSTEM)) {
			// the system option is not offered on Linux, so fall back
			theme = DarkModeChecker.fallbackTheme;
		}

		selectTheme(theme);

		// The value recorded here is the one save() later compares against.
		initialTheme = theme;
	}

	@Override
	public void restoreDefaults() {
		selectTheme(DarkModeChecker.getDefaultTheme());
	}

	/** Selects the radio button indicating the given {@link Theme} */
	private void selectTheme(Theme theme) {
		switch (theme) {
			case LIGHT :
				lightRadio.setSelected(true);
				break;
			case DARK :
				darkRadio.setSelected(true);
				break;
			case SYSTEM :
			// Any value other than LIGHT or DARK selects the system button.
			default :
				// system is the default regardless of what's passed
				systemRadio.setSelected(true);
				break;
		}
	}

}
