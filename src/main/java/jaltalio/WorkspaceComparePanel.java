package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Panel with the compare-with-workspace option and its configure button.
 */
public class WorkspaceComparePanel extends JPanel
{
	static final Logger logger = LoggerFactory.getLogger(WorkspaceComparePanel.class);

	/**
	 * Check box to decide whether or not to compare with workspace.
	 */
	final JCheckBox workspaceCheckBox;

	/**
	 * The button that invokes the compare with workspace preferences window.
	 */
	final JButton configureButton;

	final StartMergeFrame owner;

	/**
	 * Construct the compare with workspace panel.
	 */
	public WorkspaceComparePanel(StartMergeFrame owner)
	{
		// The checkbox is placed at gridx 1 and the button relative to it. The button's weightx of
		// 1 takes the extra width, which keeps both controls packed to the left.
		super(new GridBagLayout());

		this.owner = owner;
		setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));

		// create check box to decide whether or not to perform a compare with workspace operation
		workspaceCheckBox = new JCheckBox(LocalizedMessages.translateGlobal(MessageKey.checkbox_compare_workspace));
		// Unboxes the saved setting, so a null value would throw here.
		workspaceCheckBox.setSelected((Boolean)SimDiffSettings.getInstance().compareWorkspace.getValue());
		workspaceCheckBox.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_checkbox_compare_workspace));
		GridBagConstraints cboxConstraints = new GridBagConstraints();
		cboxConstraints.gridx = 1;
		cboxConstraints.anchor = GridBagConstraints.WEST;
		add(workspaceCheckBox, cboxConstraints);

		// create button to launch the compare with workspace preferences dialog
		configureButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.configure_with_ellipses));
		configureButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_configure));
		// The configure button is enabled only while workspace comparison is selected; the
		// checkbox listener keeps the two in step.
		configureButton.setEnabled(workspaceCheckBox.isSelected());
		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonConstraints.anchor = GridBagConstraints.WEST;
		buttonConstraints.weightx = 1;
		add(configureButton, buttonConstraints);

		// Listeners are attached after the initial state has been set, so building the panel does
		// not write back to the settings.
		addListeners();
	}

	/**
	 * Add the actions to perform when the buttons are pressed.
	 */
	private void addListeners()
	{
		/** auto save compare-with-workspace setting when changed */
		workspaceCheckBox.addActionListener(new WorkspaceCheckListener(this));

		/** show the workspace configuration window */
		configureButton.addActionListener(new OpenPreferencesListener(this));
	}
}
