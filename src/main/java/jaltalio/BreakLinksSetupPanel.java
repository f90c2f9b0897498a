package jaltalio;

import javax.swing.JDialog;

/**
 * Script section for one diff side of the break-links setup; it reads and writes the side's
 * "bl" settings, which StartMergeFrame turns into the setup scripts.
 */
public class BreakLinksSetupPanel extends ScriptPresetPanel {

	public BreakLinksSetupPanel(JDialog owner, DiffSide side, String title) {
		super(owner, side, title);
	}

	/**
	 * The side's settings: use a setup script, take it from a file, the file path, the commands.
	 */
	private static LastDirectoryProperty[] settingsOf(DiffSide side) {
		// refresh and loadModel rely on this order: use script, use file, file path, commands.
		SimDiffSettings s = SimDiffSettings.getInstance();
		switch (side) {
		case Base:
			return new LastDirectoryProperty[] { s.blUseSetupScriptBase, s.blUseFileSetupScriptBase,
					s.blMatlabScriptFileBase, s.blMatlabScriptBase };
		case Left:
			return new LastDirectoryProperty[] { s.blUseSetupScriptLeft, s.blUseFileSetupScriptTarget,
					s.blMatlabScriptFileLeft, s.blMatlabScriptLeft };
		// Every side other than Base and Left gets the right-side settings.
		default:
			return new LastDirectoryProperty[] { s.blUseSetupScriptRight, s.blUseFileSetupScriptContrib,
					s.blMatlabScriptFileRight, s.blMatlabScriptRight };
		}
	}

	@Override
	protected void refresh() {
		LastDirectoryProperty[] settings = settingsOf(modelFlavor);
		// Setting 0 stores "use a setup script", so no setup is its negation; the file choice
		// counts only when a script is used.
		boolean noSetup = !(Boolean) settings[0].getValue();
		boolean useFile = (Boolean) settings[1].getValue();
		noSetupButton.setSelected(noSetup);
		scriptFileButton.setSelected(useFile);
		scriptCommandsButton.setSelected(!noSetup && !useFile);
		scriptFilePanel.setContents((String) settings[2].getValue());
		scriptCommandsPanel.setContents((String) settings[3].getValue());
		showPanel(noSetup ? noSetupPanel : useFile ? scriptFilePanel : scriptCommandsPanel);
		// Enabled last, once the controls show the stored values.
		notificationsEnabled = true;
	}

	/**
	 * Writes the controls back to the given side's settings, in the same order refresh reads them.
	 */
	@Override
	protected void loadModel(DiffSide side) {
		LastDirectoryProperty[] settings = settingsOf(side);
		// Stored as "use a setup script", the opposite of the no-setup button.
		settings[0].setValue(!noSetupButton.isSelected());
		settings[1].setValue(scriptFileButton.isSelected());
		settings[2].setValue(scriptFilePanel.getFilePath());
		settings[3].setValue(scriptCommandsPanel.getContents());
	}
}
