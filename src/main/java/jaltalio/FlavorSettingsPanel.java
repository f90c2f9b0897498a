/*
 * Binds one diff side's setup-script options to the three-way choice in the inherited script
 * panel: no setup script, a script file, or inline script commands. refresh reads the side's two
 * flags and two strings from the SimDiffSettings singleton into the buttons and inputs, and shows
 * the matching input. loadModel writes the current UI state back into the same settings entries.
 * The Left side pairs its use flag with the Target file flag, and the Right side pairs it with the
 * Contrib file flag.
 */
package jaltalio;

import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlavorSettingsPanel extends ScriptPresetPanel {

	private static final Logger log = LoggerFactory.getLogger(FlavorSettingsPanel.class);

	public FlavorSettingsPanel(JDialog owner, DiffSide _modelFlavor,
			String _title) {
		super(owner, _modelFlavor, _title);
	}
	
	@Override
	protected void refresh() {
		SimDiffSettings settings = SimDiffSettings.getInstance();
		boolean noSetup = true;
		boolean useFile = false;
		// The commands button is selected only when setup is on and file mode is off. For example,
		// use flag true and file flag false give noSetup=false and useFile=false, so only the
		// commands button is selected.
		switch(modelFlavor) {
		case Base:
			noSetup = !(Boolean) settings.wdUseSetupScriptBase.getValue();
			useFile = (Boolean) settings.wdUseFileSetupScriptBase.getValue();
			noSetupButton.setSelected(noSetup);
			scriptFileButton.setSelected(useFile);
			scriptCommandsButton.setSelected(!noSetup && !useFile);
			scriptFilePanel.setContents((String) settings.wdMatlabScriptFileBase.getValue());
			scriptCommandsPanel.setContents((String) settings.wdMatlabScriptBase.getValue());
			break;
		case Left:
			noSetup = !(Boolean) settings.wdUseSetupScriptLeft.getValue();
			useFile = (Boolean) settings.wdUseFileSetupScriptTarget.getValue();
			noSetupButton.setSelected(noSetup);
			scriptFileButton.setSelected(useFile);
			scriptCommandsButton.setSelected(!noSetup && !useFile);
			scriptFilePanel.setContents((String) settings.wdMatlabScriptFileLeft.getValue());
			scriptCommandsPanel.setContents((String) settings.wdMatlabScriptLeft.getValue());
			break;
		case Right:
			noSetup = !(Boolean) settings.wdUseSetupScriptRight.getValue();
			useFile = (Boolean) settings.wdUseFileSetupScriptContrib.getValue();
			noSetupButton.setSelected(noSetup);
			scriptFileButton.setSelected(useFile);
			scriptCommandsButton.setSelected(!noSetup && !useFile);
			scriptFilePanel.setContents((String) settings.wdMatlabScriptFileRight.getValue());
			scriptCommandsPanel.setContents((String) settings.wdMatlabScriptRight.getValue());
			break;
		// An unmatched side only logs; the defaults noSetup=true and useFile=false then show the
		// no-setup section.
		default:
			log.error("Unexpected model flavor while initializing contents: "+modelFlavor);
		}
		// The no-setup choice outranks the file flag: a side with setup off but the file flag on
		// still shows noSetupPanel.
		InputPanel section;
		if( noSetup ) {
			section = noSetupPanel;
		} else if( useFile ) {
			section = scriptFilePanel;
		} else {
			section = scriptCommandsPanel;
		}
		showPanel(section);
        // Switched on only after all buttons and inputs have been filled in above, so that filling
        // happens before notifications are enabled.
        notificationsEnabled = true;
	}

	/**
	 * Uses the passed side, not modelFlavor; saveSettings passes each section its own side. The
	 * use flag is the inverse of the no-setup button, and both the file path and the commands are
	 * written whatever mode is chosen, so each input keeps its text.
	 */
	@Override
	protected void loadModel(DiffSide side) {
		SimDiffSettings settings = SimDiffSettings.getInstance();
		switch(side) {
		case Base:
			settings.wdUseSetupScriptBase.setValue(!noSetupButton.isSelected());
			settings.wdUseFileSetupScriptBase.setValue(scriptFileButton.isSelected());
			settings.wdMatlabScriptFileBase.setValue(scriptFilePanel.getFilePath());
			settings.wdMatlabScriptBase.setValue(scriptCommandsPanel.getContents());
			break;
		case Left:
			settings.wdUseSetupScriptLeft.setValue(!noSetupButton.isSelected());
			settings.wdUseFileSetupScriptTarget.setValue(scriptFileButton.isSelected());
			settings.wdMatlabScriptFileLeft.setValue(scriptFilePanel.getFilePath());
			settings.wdMatlabScriptLeft.setValue(scriptCommandsPanel.getContents());
			break;
		case Right:
			settings.wdUseSetupScriptRight.setValue(!noSetupButton.isSelected());
			settings.wdUseFileSetupScriptContrib.setValue(scriptFileButton.isSelected());
			settings.wdMatlabScriptFileRight.setValue(scriptFilePanel.getFilePath());
			settings.wdMatlabScriptRight.setValue(scriptCommandsPanel.getContents());
			break;
		default:
			log.error("Unexpected model flavor while saving: "+side);
		}
	}

}
