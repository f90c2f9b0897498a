/*
 * Builds a fixed-size Swing dialog that explains the icons, bar colors and text colors the
 * application uses, stacking titled LegendGroup sections in one GridBagLayout panel. The
 * constructor creates each group and fills it through its own populate method, most of which lay
 * icon and text pairs into sub-panels with addComponentRow. Nine label fields keep the entries
 * tinted by the added, deleted and changed color settings, so refreshColorIcons can re-tint them
 * after construction without rebuilding the dialog. Closing the dialog disposes it, and dispose
 * stores the window location in the settings.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class LegendDialog extends JDialog {

	/**
	 * Tinted block icons in the tree overlay section, assigned in populateTreeOverlayLegend;
	 * refreshColorIcons swaps their icons.
	 */
	private JLabel changedIconLabel;
	private JLabel addedIconLabel;
	private JLabel removedIconLabel;

	/**
	 * Text beside those overlay icons; refreshColorIcons resets their foreground to the new color.
	 */
	private JLabel changedTextLabel;
	private JLabel addedTextLabel;
	private JLabel removedTextLabel;

	/**
	 * Block icons in the highlight section, assigned in populateHighlightLegend; on refresh each
	 * gets the same icon instance as its matching overlay icon.
	 */
	private JLabel changeHiliteLabel;
	private JLabel addHiliteLabel;
	private JLabel deleteHiliteLabel;

	/**
	 * Adds one row of components to a panel managed by GridBagLayout. The
	 * components are separated from each other by horizontal struts, and the
	 * row is closed with horizontal glue and a small vertical strut.
	 */
	static void addComponentRow(JComponent container, Component label,
			Component... fields) {
		// Default constraints used only for the spacing struts between components; hGlue is
		// reassigned below for the end-of-row glue.
		GridBagConstraints hGlue = new GridBagConstraints();
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;

		// The label takes the next cell of the current row, anchored top-left; its default
		// gridwidth leaves the row open for the fields.
		container.add(label, gc.clone());
		// Each field is preceded by a 16-pixel strut, so one label and one field give: label,
		// strut, field, glue; with no fields the row is just the label and the glue.
		for (Component fld : fields) {
			container.add(Box.createHorizontalStrut(16), hGlue.clone());
			container.add(fld, gc.clone());
		}
		// The glue ends the row through REMAINDER and takes all spare width through weightx 1,
		// which keeps the row's content packed to the left.
		hGlue = new GridBagConstraints();
		hGlue.gridwidth = GridBagConstraints.REMAINDER;
		hGlue.weightx = 1d;
		container.add(Box.createHorizontalGlue(), hGlue);

		// A 2-pixel vertical strut on a row of its own adds spacing between consecutive rows.
		hGlue = new GridBagConstraints();
		hGlue.gridwidth = GridBagConstraints.REMAINDER;
		container.add(Box.createVerticalStrut(2), hGlue);
	}

	/**
	 * The title joins the version string and the localized legend title with " - "; the modality
	 * type is passed straight to JDialog.
	 */
	public LegendDialog(Window owner, Dialog.ModalityType mt) {
		super(owner, AppUtils.getVersionWithUpgrade() + " - " //$NON-NLS-1$
                + LocalizedMessages.translateGlobal(MessageKey.title_legend), mt);
		DialogDecorator.decorate(this);
        // Supplies a 16 and a 32 pixel window icon; each loadIcon call gets two file names, the
        // second named for dark mode.
        setIconImages(Arrays.asList(new Image[] {
				IconLoader.loadIcon("ma_info_16.png", "ma_info_dark_mode_16.png").getImage(), //$NON-NLS-1$ //$NON-NLS-2$
				IconLoader.loadIcon("ma_info_32.png", "ma_info_dark_mode_32.png").getImage() //$NON-NLS-1$ //$NON-NLS-2$
		}));
		// Closing the window therefore runs dispose, which is where the location is saved.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Each section below is added as a full-width row of this panel, with a 5-pixel empty
		// border around the whole.
		JPanel container = new JPanel(new GridBagLayout());
		container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		LegendGroup tvgroup;
		GridBagConstraints gc;
		{
            // Constraints used for most groups: REMAINDER ends the row so the group sits alone on
            // it, and fill HORIZONTAL with weightx 1 stretches it to the panel's width.
            tvgroup = new LegendGroup(LocalizedMessages.translateGlobal(MessageKey.legend_group_tree_icons));
			gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1d;
			container.add(tvgroup, gc);

			populateModelTypeLegend(tvgroup);
		}
		{
			LegendGroup group = new LegendGroup(LocalizedMessages.translateGlobal(MessageKey.legend_group_icons_and_text_colors));
			gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1d;
			container.add(group, gc);

			populateTreeOverlayLegend(group);
		}
		{
            LegendGroup group = new LegendGroup(LocalizedMessages.translateGlobal(MessageKey.legend_group_bar_colors));
			gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1d;
			container.add(group, gc);

			populateTextColorLegend(group);
		}
		{
            LegendGroup group = new LegendGroup(LocalizedMessages.translateGlobal(MessageKey.legend_group_mergeaction_icons));
			gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1d;
			container.add(group, gc);

			populateMergeActionLegend(group);
		}
		{
            // No gridwidth REMAINDER here, so this group keeps its row open and the highlight
            // group added next, which does end the row, sits beside it; both have weightx 1 and
            // split the spare width.
            LegendGroup group = new LegendGroup(LocalizedMessages.translateGlobal(MessageKey.legend_group_mergestatus_icons));
			gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1d;
			container.add(group, gc);

			populateMergeStatusLegend(group);
		}
		{
            LegendGroup group = new LegendGroup(LocalizedMessages.translateGlobal(MessageKey.legend_group_hiliting_color_icons));
			gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1d;
			container.add(group, gc);

			populateHighlightLegend(group);
		}
		{
            // This group is filled before it is added, unlike the others; the order makes no
            // difference to the layout because pack runs only after every group is in place.
            LegendGroup group = new LegendGroup(LocalizedMessages.translateGlobal(MessageKey.legend_group_auditing_icons));
			gc = new GridBagConstraints();
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1d;

			populateAuditingLegend(group);

			container.add(group, gc);
		}
		// Trailing glue with weighty 1 takes any extra height, keeping the sections at the top.
		gc = new GridBagConstraints();
		gc.weighty = 1;
		container.add(Box.createVerticalGlue(), gc);

		getContentPane().add(container);
		// pack sizes the dialog from the preferred sizes, which depend largely on the fixed HTML
		// widths given to wrapHtmlWidth; the size then stays fixed because resizing is turned off.
		pack();
		setResizable(false);
	}

	/**
	 * Three block icons tinted with the scheme's added, deleted and changed label colors, plus an
	 * untinted conflict icon. The tinted labels go in fields so refreshColorIcons can replace
	 * their icons later.
	 */
	private void populateHighlightLegend(LegendGroup group) {
		addHiliteLabel = new JLabel(
				DiffTreeCellRenderer.loadTintedNodeIcon(
						ModelObjectType.BLOCK,
						ColorScheme.getInstance().addedLabel.getColor()));
		group.addRow(addHiliteLabel,
                new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_hilite_add)));

		deleteHiliteLabel = new JLabel(
				DiffTreeCellRenderer.loadTintedNodeIcon(
						ModelObjectType.BLOCK,
						ColorScheme.getInstance().deletedLabel.getColor()));
		group.addRow(deleteHiliteLabel,
                new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_hilite_delete)));

		changeHiliteLabel = new JLabel(
				DiffTreeCellRenderer.loadTintedNodeIcon(
						ModelObjectType.BLOCK,
						ColorScheme.getInstance().changedLabel.getColor()));
		group.addRow(changeHiliteLabel,
                new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_hilite_change)));

		// The conflict icon does not depend on a color setting, so it is not kept in a field and
		// never refreshed.
		group.addRow(new JLabel(IconLoader.loadIcon("node_block_conflict.png")), //$NON-NLS-1$
				new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_hilite_conflit)));
	}

	/**
	 * Three status rows, each with an icon that has a dark-mode variant, then a 16-pixel vertical
	 * strut that pads the bottom of the group.
	 */
	private void populateMergeStatusLegend(LegendGroup group) {
		group.addRow(new JLabel(IconLoader.loadIcon("ma_ok_16.png", "ma_ok_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
		        new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_mergestatus_icon_ok)));
		group.addRow(new JLabel(IconLoader.loadIcon("ma_warn_16.png", "ma_warn_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_mergestatus_icon_warning)));
		group.addRow(new JLabel(IconLoader.loadIcon("ma_err_16.png", "ma_err_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_mergestatus_icon_error)));
		group.addRow(Box.createVerticalStrut(16));
	}

	/**
	 * Two sub-panels that addRow places in one row of the group: the left one lists three action
	 * icons with text wrapped at 210 pixels, the right one lists icon states with text wrapped at
	 * 330 pixels.
	 */
	private void populateMergeActionLegend(LegendGroup group) {
		JPanel ma_panel = new JPanel(new GridBagLayout());
		JPanel mc_panel = new JPanel(new GridBagLayout());

		addComponentRow(ma_panel,
				new JLabel(IconLoader.loadIcon("mc_chg_16.png", "mc_chg_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_icon_modify),
						210)));
		addComponentRow(ma_panel,
				new JLabel(IconLoader.loadIcon("mc_add_16.png", "mc_add_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_icon_add),
						210)));
		addComponentRow(ma_panel,
				new JLabel(IconLoader.loadIcon("mc_del_16.png", "mc_del_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_icon_remove),
						210)));

		addComponentRow(mc_panel,
				new JLabel(IconLoader.loadIcon("mc_empty_16.png", "mc_empty_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_color_blue),
						330)));
		addComponentRow(mc_panel,
				new JLabel(IconLoader.loadIcon("mc_empty_conflict_16.png", "mc_empty_conflict_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_color_red),
						330)));
		addComponentRow(mc_panel,
				new JLabel(IconLoader.loadIcon("mc_empty_indirect_conflict_16.png", "mc_empty_indirect_conflict_dark_mode_16.png")), //$NON-NLS-1$ //$NON-NLS-2$
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_color_orange),
						330)));

		// These two icons are computed by ChangeIcons.getChangeIcon rather than loaded from files;
		// the calls differ in ConflictType and in both boolean flags.
		addComponentRow(mc_panel,
				new JLabel(ChangeIcons.getChangeIcon(
						ChangeKind.CHANGED, ConflictType.CHANGE, false, true)),
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_icon_filtered),
						330)));
		addComponentRow(mc_panel,
				new JLabel(ChangeIcons.getChangeIcon(
						ChangeKind.CHANGED, ConflictType.CONFLICT, true, false)),
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_mergeaction_overlay_blocked),
						330)));

		group.addRow(ma_panel, mc_panel);
	}

	/**
	 * Four colored-bar rows whose text wraps at 500 pixels, the widest in the dialog. The bar
	 * colors are read once here, and refreshColorIcons does not update these bars.
	 */
	private void populateTextColorLegend(LegendGroup group) {
		ColorScheme cs = ColorScheme.getInstance();

		group.addRow(new JLabel(new ColoredBarIcon(7, 16, cs.getChangedColor())),
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_text_color_red_desc),
						500)));
		group.addRow(new JLabel(new ColoredBarIcon(7, 16, cs.getAddedColor())),
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_text_color_blue_desc),
						500)));
		group.addRow(new JLabel(new ColoredBarIcon(7, 16, cs.getDeletedColor())),
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_text_color_lightred_desc),
						500)));
		group.addRow(new JLabel(new ColoredBarIcon(7, 16, cs.getUnchangedColor())),
				new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_text_color_lightblue_desc),
						500)));
	}

	/**
	 * Left grid: the three block icons tinted with the added, removed and changed label colors,
	 * each with text in a matching foreground. Right grid: three other renderings of the block
	 * icon, one with text in the contrast color and two in gray. Both grids go into one row of the
	 * group.
	 */
	private void populateTreeOverlayLegend(LegendGroup group) {

		LabelText addedLabel = ColorScheme.getInstance().addedLabel;
		LabelText removedLabel = ColorScheme.getInstance().deletedLabel;
		LabelText changedLabel = ColorScheme.getInstance().changedLabel;

		Color textColor = ColorScheme.getGrayColor().getColor();
		Color changeColor = ColorScheme.getContrastColor().getColor();

		JPanel grid_overlay = new JPanel(new GridBagLayout());

		JPanel grid_assoc = new JPanel(new GridBagLayout());
		{
			addedIconLabel = new JLabel(
					DiffTreeCellRenderer.loadTintedNodeIcon(
							ModelObjectType.BLOCK, addedLabel.getColor()));

			// The text foreground comes from ThemeColors.foregroundFor on the LabelText, whereas
			// refreshColorIcons later sets the looked-up color directly.
			addedTextLabel = new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_tree_overlay_added),
					200));
			addedTextLabel.setForeground(ThemeColors.foregroundFor(addedLabel));
			addComponentRow(grid_overlay, addedIconLabel, addedTextLabel);

			removedIconLabel = new JLabel(
					DiffTreeCellRenderer.loadTintedNodeIcon(
							ModelObjectType.BLOCK, removedLabel.getColor()));
			removedTextLabel = new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_tree_overlay_removed),
					200));
			removedTextLabel.setForeground(ThemeColors.foregroundFor(removedLabel));
			addComponentRow(grid_overlay, removedIconLabel, removedTextLabel);

			changedIconLabel = new JLabel(
					DiffTreeCellRenderer.loadTintedNodeIcon(
							ModelObjectType.BLOCK, changedLabel.getColor()));
			changedTextLabel = new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_tree_overlay_changed),
					200));
			changedTextLabel.setForeground(ThemeColors.foregroundFor(changedLabel));
			addComponentRow(grid_overlay, changedIconLabel, changedTextLabel);
		}

		{
            // Only this entry uses the contrast color; the empty and filtered entries below use
            // gray.
            JLabel text = new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_tree_icon_filled),
					325));
			text.setForeground(changeColor);
			addComponentRow(grid_assoc,
					new JLabel(DiffTreeCellRenderer
							.getGrayedIcon(ModelObjectType.BLOCK)), text);
		}
		{
            JLabel text = new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_tree_icon_empty),
					325));
			text.setForeground(textColor);
			addComponentRow(grid_assoc, new JLabel(
					DiffTreeCellRenderer.getFadedIcon(ModelObjectType.BLOCK)),
					text);
		}
		{
            JLabel text = new JLabel(wrapHtmlWidth(LocalizedMessages.translateGlobal(MessageKey.legend_tree_overlay_filtered),
					325));
			text.setForeground(textColor);
			addComponentRow(grid_assoc, new JLabel(
					DiffTreeCellRenderer.getFilteredIcon(ModelObjectType.BLOCK)),
					text);
		}

		group.addRow(grid_overlay, grid_assoc);
	}

	/**
	 * A "Simulink" group with seven rows and a "Stateflow" group holding two seven-row grids side
	 * by side, all using grayscale node icons. The captions are fixed English strings, not
	 * localized messages, wrapped at 170, 130 and 50 pixels.
	 */
	private void populateModelTypeLegend(LegendGroup group) {
		LegendGroup pane_ss = new LegendGroup("Simulink"); //$NON-NLS-1$
		LegendGroup pane_sf = new LegendGroup("Stateflow"); //$NON-NLS-1$

		JPanel grid_1 = new JPanel(new GridBagLayout());
		JPanel grid_2 = new JPanel(new GridBagLayout());

		pane_ss.addRow(new JLabel(IconLoader.loadIcon("node_model_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Model", 170))); //$NON-NLS-1$
		pane_ss.addRow(new JLabel(IconLoader.loadIcon("node_workspace_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Base or Model Workspace", 170))); //$NON-NLS-1$
		pane_ss.addRow(new JLabel(IconLoader.loadIcon("node_config_param_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Configuration Parameter", 170))); //$NON-NLS-1$
		pane_ss.addRow(new JLabel(IconLoader.loadIcon("node_subsystem_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Subsystem", 170))); //$NON-NLS-1$
		pane_ss.addRow(new JLabel(IconLoader.loadIcon("node_block_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Block", 170))); //$NON-NLS-1$
		pane_ss.addRow(new JLabel(IconLoader.loadIcon("node_line_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Line", 170))); //$NON-NLS-1$
		pane_ss.addRow(new JLabel(IconLoader.loadIcon("node_annotation_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Annotation", 170))); //$NON-NLS-1$

		addComponentRow(grid_1,
		        new JLabel(IconLoader.loadIcon("node_chart_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Chart", 130))); //$NON-NLS-1$
		addComponentRow(grid_1,
		        new JLabel(IconLoader.loadIcon("node_state_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("State", 130))); //$NON-NLS-1$
		addComponentRow(grid_1,
		        new JLabel(IconLoader.loadIcon("node_box_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Box", 130))); //$NON-NLS-1$
		addComponentRow(grid_1,
				new JLabel(
						IconLoader.loadIcon("node_truth_table_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Truth Table", 130))); //$NON-NLS-1$
		addComponentRow(grid_1,
		        new JLabel(IconLoader.loadIcon("node_function_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Function", 130))); //$NON-NLS-1$
		addComponentRow(grid_1,
				new JLabel(
						IconLoader.loadIcon("node_junction_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Junction", 130))); //$NON-NLS-1$
		addComponentRow(grid_1,
				new JLabel(
						IconLoader.loadIcon("node_transition_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Transition", 130))); //$NON-NLS-1$

		// The second Stateflow column uses a 50-pixel div width, the narrowest in this section.
		addComponentRow(grid_2,
				new JLabel(
						IconLoader.loadIcon("node_stateflow_port_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Stateflow.Port", 50))); //$NON-NLS-1$
		addComponentRow(grid_2,
		        new JLabel(IconLoader.loadIcon("node_data_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Data", 50))); //$NON-NLS-1$
		addComponentRow(grid_2,
				new JLabel(
				        IconLoader.loadIcon("node_event_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Event", 50))); //$NON-NLS-1$
		addComponentRow(grid_2,
				new JLabel(
						IconLoader.loadIcon("node_message_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Message", 50))); //$NON-NLS-1$
		addComponentRow(grid_2,
		        new JLabel(IconLoader.loadIcon("node_target_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Target", 50))); //$NON-NLS-1$
		addComponentRow(grid_2,
		        new JLabel(IconLoader.loadIcon("node_annotation_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Note", 50))); //$NON-NLS-1$
		addComponentRow(grid_2,
		        new JLabel(IconLoader.loadIcon("node_machine_grayscale.png")), //$NON-NLS-1$
				new JLabel(wrapHtmlWidth("Machine", 50))); //$NON-NLS-1$

		pane_sf.addRow(grid_1, grid_2);

		// The two groups share one row: weights of 0.5 each split spare width evenly between them,
		// and the strut keeps a fixed 16-pixel gap.
		JPanel pane_blk = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.LINE_START;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = .5;
		pane_blk.add(pane_ss, gc);
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridwidth = GridBagConstraints.RELATIVE;
		pane_blk.add(Box.createHorizontalStrut(16), gc);
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.LINE_END;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = .5;
		pane_blk.add(pane_sf, gc);

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.LINE_START;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1d;
		// Added straight to the group's content panel instead of through addRow, with fill
		// HORIZONTAL and weight 1 so the combined pane spans the group.
		group.getContentPanel().add(pane_blk, gc);
	}

	/**
	 * Left panel: three audit status icons; right panel: the two review-action icons. None of this
	 * text goes through wrapHtmlWidth, so each caption stays on one line.
	 */
	private void populateAuditingLegend(LegendGroup group) {

		JPanel icons_panel = new JPanel(new GridBagLayout());
        JPanel mc_panel = new JPanel(new GridBagLayout());

		addComponentRow(icons_panel, new JLabel(AuditStatusIcons.getCheckmarkIcon()), new JLabel(
                LocalizedMessages.translateGlobal(MessageKey.legend_group_auditing_reviewed)));

		addComponentRow(icons_panel, new JLabel(AuditStatusIcons.getNoteIcon()), new JLabel(
                LocalizedMessages.translateGlobal(MessageKey.legend_group_auditing_data_present)));

		addComponentRow(icons_panel, new JLabel(AuditStatusIcons.getCombinedIcon()),
                new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_group_auditing_reviewed_and_data)));
		addComponentRow(mc_panel, new JLabel(ReviewAction.checkIcon16),
                new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_group_auditing_mark_reviewed)));

		addComponentRow(mc_panel, new JLabel(ReviewAction.uncheckIcon16),
                new JLabel(LocalizedMessages.translateGlobal(MessageKey.legend_group_auditing_mark_not_reviewed)));

		// Same layout as the model-type row: two panels weighted 0.5 each with a 16-pixel strut
		// between them.
		JPanel pane = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = .5;
		pane.add(icons_panel, gc);

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridwidth = GridBagConstraints.RELATIVE;
		pane.add(Box.createHorizontalStrut(16), gc);
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = .5;
		pane.add(mc_panel, gc);

		// REMAINDER with fill BOTH and weightx 1 lets the combined pane take the whole row of the
		// group's content panel.
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1d;
		group.getContentPanel().add(pane, gc);
	}

	@Override
	public void dispose() {
		SimDiffSettings.getInstance().legendWindowPosition.setPosition(getLocation());
		super.dispose();
	}

	/**
	 * Returns the input text wrapped in a {@code <div>} of the given width,
	 * enclosed in {@code <html>} tags.
	 */
	String wrapHtmlWidth(String text, int width) {
		StringBuilder sb = new StringBuilder("<html><div width="); //$NON-NLS-1$
		sb.append(width).append('>');
		sb.append(text);
		sb.append("</div></html>"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Compares the changed setting against the block added, deleted and changed background colors,
	 * and only the first match runs; any other property leaves the dialog unchanged. A match looks
	 * up the color through LegendColor, builds one tinted block icon, and applies it to the
	 * overlay and highlight icons. The overlay text gets the raw color. Relies on the fields
	 * filled during construction.
	 */
	public void refreshColorIcons(LastDirectoryProperty property) {
		SimDiffSettings settings = SimDiffSettings.getInstance();

		// Re-tint the icons and text of the legend entries that belong to the changed color setting
		if (settings.blockAddedBGColor.equals(property)) {
			// The same ImageIcon instance is set on both the overlay label and the highlight
			// label; the other two branches follow the same steps.
			Color addColor = LegendColor.lookup(settings.blockAddedBGColor.getValue()).toColor();
			ImageIcon newIcon = DiffTreeCellRenderer.loadTintedNodeIcon(ModelObjectType.BLOCK, addColor);
			addedIconLabel.setIcon(newIcon);
			addedTextLabel.setForeground(addColor);
			addHiliteLabel.setIcon(newIcon);
		} else if (settings.blockDeletedBGColor.equals(property)) {
			Color deleteColor = LegendColor.lookup(settings.blockDeletedBGColor.getValue()).toColor();
			ImageIcon newIcon = DiffTreeCellRenderer.loadTintedNodeIcon(ModelObjectType.BLOCK, deleteColor);
            removedIconLabel.setIcon(newIcon);
            removedTextLabel.setForeground(deleteColor);
			deleteHiliteLabel.setIcon(newIcon);
		} else if (settings.blockChangedBGColor.equals(property)) {
			Color changeColor = LegendColor.lookup(settings.blockChangedBGColor.getValue()).toColor();
			ImageIcon newIcon = DiffTreeCellRenderer.loadTintedNodeIcon(ModelObjectType.BLOCK, changeColor);
            changedIconLabel.setIcon(newIcon);
            changedTextLabel.setForeground(changeColor);
			changeHiliteLabel.setIcon(newIcon);
		}
	}

}
