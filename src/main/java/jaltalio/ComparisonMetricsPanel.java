/*
 * Offers two check boxes that decide whether metrics count the contents of added containers and of
 * deleted containers. load copies the stored settings into the boxes, restoreDefaults puts the
 * settings' default values into them, and save writes the boxes' states back to the shared
 * SimDiffSettings instance, so the boxes hold edits until save is called.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/** Contains capabilities for changing preferences related to Comparison Metrics */
public class ComparisonMetricsPanel extends PreferenceGroup {


	private JCheckBox addedContainersBox;
	private JCheckBox deletedContainersBox;

	public ComparisonMetricsPanel() {
		super(LocalizedMessages.translateGlobal(MessageKey.prefgroup_comparison_metrics_title));

		getContentPanel().setLayout(new GridBagLayout());


		addedContainersBox = new JCheckBox(
				LocalizedMessages.translateGlobal(MessageKey.prefgroup_metrics_consider_contents_of_added_containers));
		addedContainersBox.addActionListener(new AddedContainersListener(this));
		addedContainersBox.setToolTipText(
				LocalizedMessages.translateGlobal(MessageKey.prefgroup_metrics_consider_contents_of_added_containers_tooltip));

		deletedContainersBox = new JCheckBox(
				LocalizedMessages.translateGlobal(MessageKey.prefgroup_metrics_consider_contents_of_deleted_containers));
		deletedContainersBox.addActionListener(new DeletedContainersListener(this));
		deletedContainersBox.setToolTipText(
				LocalizedMessages.translateGlobal(MessageKey.prefgroup_metrics_consider_contents_of_deleted_containers_tooltip));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		// REMAINDER ends the row after each box, so the two boxes stack vertically, and WEST keeps
		// each one left-aligned in its cell.
		getContentPanel().add(addedContainersBox, gbc);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		getContentPanel().add(deletedContainersBox, gbc);

		// Pack the dialog to the left side.
		gbc = new GridBagConstraints();
		// The horizontal glue takes all spare width (weightx 1), leaving the boxes at their
		// preferred width on the left.
		gbc.weightx = 1;
		getContentPanel().add(Box.createHorizontalGlue(), gbc);

		gbc = new GridBagConstraints();
		// gridx 0 with REMAINDER puts the vertical glue on its own row, and weighty 1 gives it all
		// spare height so the boxes stay at the top.
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1;
		getContentPanel().add(Box.createVerticalGlue(), gbc);
	}

	/** Saves changes made to preferences */
	@Override
	public void save() {
		// Each setting takes the box's current state, so nothing stored changes until this method
		// runs.
		SimDiffSettings.getInstance().metricsIncludeContentsOfAddedContainers.setValue(addedContainersBox.isSelected());
		SimDiffSettings.getInstance().metricsIncludeContentsOfDeletedContainers.setValue(deletedContainersBox.isSelected());
	}

	/** Loads the stored preferences into the check boxes */
	@Override
	public void load() {
		restoreDefaults();

		// The cast unboxes the stored value, so a null or non-Boolean setting would throw here.
		addedContainersBox.setSelected(
				(boolean) SimDiffSettings.getInstance().metricsIncludeContentsOfAddedContainers.getValue());
		deletedContainersBox.setSelected(
				(boolean) SimDiffSettings.getInstance().metricsIncludeContentsOfDeletedContainers.getValue());
	}

	@Override
	public void restoreDefaults() {
		// Only the boxes change; the stored settings keep their values until save writes the boxes
		// back.
		addedContainersBox.setSelected(
				(boolean) SimDiffSettings.getInstance().metricsIncludeContentsOfAddedContainers.getDefaultValue());
		deletedContainersBox.setSelected(
				(boolean) SimDiffSettings.getInstance().metricsIncludeContentsOfDeletedContainers.getDefaultValue());
	}
}
