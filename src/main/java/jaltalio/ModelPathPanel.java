/*
 * Builds the path panel for a file review source. It shows a repository row, then either one
 * "Model" row or editor panes for the left, the right and an optional base side. It adds an output
 * pane when the workspace's output is distinct. The panes share one LocalModelOpener and the
 * review source, and each is registered in the inherited editors map by DiffSide. After layout,
 * applyIcons sets each pane's validation state and applyValues fills in paths and recent names.
 * refreshPaths later rewrites the side paths from the workspace's working files.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.SourcePaths;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelPathPanel extends PathPanelBase {

	static final Logger LOG = LoggerFactory.getLogger(ModelPathPanel.class);

	private final JPanel panel;
	private final FileReviewSource context;

	public ModelPathPanel(final MergeFrame f, FileReviewSource ctx) {
		context = ctx;
		ModelListener mode = context.getComparisonMode();
		SourcePaths src = context.getSourcePaths();
		// A single opener is shared by every pane created below.
		LocalModelOpener opener = new LocalModelOpener(f);

		setLayout(new GridBagLayout());

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final MergeWorkspace ws = context.getWorkspace();

		addRepositoryRow(panel, "Repository", src.repositoryPath, src.localPath);
		if (isModelOnly()) {
			addRow(panel, "Model", src.leftPath);
		} else {

			final ModelPane leftPane;
			// isEmpty is called directly, so the workspace must return non-null side names. A
			// non-empty name selects the named pane variant.
			if (ws.getLeftName().isEmpty()) {
				leftPane = new ModelPane(DiffSide.Left, opener, context);
			} else {
				leftPane = new NamedModelPane(DiffSide.Left, opener, context);
			}
			addEditorRow(panel, leftPane, LocalizedMessages.translateGlobal(MessageKey.lbl_model_target),
					LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_left_desc), ws.getOriginName());
			editors.put(DiffSide.Left, leftPane);
			// With a shared left and base, Base maps to the left pane until a real base pane
			// replaces it further down.
			if (mode.isLeftBaseShared()) {
				editors.put(DiffSide.Base, leftPane);
			}

			final ModelPane rightPane;
			if (ws.getRightName().isEmpty()) {
				rightPane = new ModelPane(DiffSide.Right, opener, context);
			} else {
				rightPane = new NamedModelPane(DiffSide.Right, opener, context);
			}

			addEditorRow(panel, rightPane, LocalizedMessages.translateGlobal(MessageKey.lbl_model_contrib),
					LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_right_desc), ws.getTargetName());
			editors.put(DiffSide.Right, rightPane);

			if (mode.hasBase()) {
				final ModelPane basePane;
				if (ws.getBaseName().isEmpty()) {
					basePane = new ModelPane(DiffSide.Base, opener, context);
				} else {
					basePane = new NamedModelPane(DiffSide.Base, opener, context);
				}
				addEditorRow(panel, basePane, LocalizedMessages.translateGlobal(MessageKey.lbl_model_base),
						LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_base_desc), ws.getOutputName());
				editors.put(DiffSide.Base, basePane);
			}
		}

		// The output row is decided independently of the model-only branch, so even a model-only
		// panel can have an output pane.
		final boolean outputDistinct = ws.isOutputDistinct();
		if (outputDistinct) {
			final ModelPane outputPane = new ModelPane(DiffSide.Output, opener, context);
			addEditorRow(panel, outputPane, LocalizedMessages.translateGlobal(MessageKey.lbl_model_output),
					LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_output_desc),
					ws.getSourceName());
			editors.put(DiffSide.Output, outputPane);
		}

		// add the path panel components
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridwidth = GridBagConstraints.REMAINDER;
		gbc_panel.weightx = 1.0d;
		add(panel, gbc_panel);

		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weighty = 1.0;
			add(Box.createVerticalGlue(), gbc);
		}

		// Icons come before values, and both rely on the editors map being complete at this point.
		applyIcons(outputDistinct);
		applyValues(outputDistinct);
	}

	private void applyIcons(boolean outputDistinct) {
		if (!isModelOnly()) {

			// Left is marked REQUIRED only when the mode requires a left side and there is no
			// separate output. Example: left required and output not distinct gives REQUIRED. Left
			// required and output distinct gives NORMAL.
			final boolean leftOptional = context.getComparisonMode().isLeftRequired() && !outputDistinct;
			setValidation(DiffSide.Left,
					leftOptional ? ValidationState.REQUIRED : ValidationState.NORMAL);
			setValidation(DiffSide.Right, ValidationState.NORMAL);
			if (context.getComparisonMode().hasBase()) {
				setValidation(DiffSide.Base, ValidationState.NORMAL);
			}
		}
		// A distinct output pane is always marked REQUIRED.
		if (outputDistinct) {
			setValidation(DiffSide.Output, ValidationState.REQUIRED);
		}
	}

	private void applyValues(boolean outputDistinct) {
		SourcePaths src = context.getSourcePaths();
		MergeWorkspace ws = context.getWorkspace();
		if (!isModelOnly()) {
			setValue(DiffSide.Left, src.leftPath);
			setRecent(DiffSide.Left, ws.getLeftName());
			setValue(DiffSide.Right, src.rightPath);
			setRecent(DiffSide.Right, ws.getRightName());
			if (context.getComparisonMode().hasBase()) {
				setValue(DiffSide.Base, src.basePath);
				setRecent(DiffSide.Base, ws.getBaseName());
			}
		}
		if (outputDistinct) {
			// The output pane shows the path of the workspace's output file, not a source path.
			setValue(DiffSide.Output, ws.getOutputFile().getPath());
		}
	}

	private boolean isModelOnly() {
		// This differs from the session check elsewhere: a peer review is never model-only here,
		// whatever its source paths say.
		return !context.isPeerReview() && context.getSourcePaths().isRemoteOnly();
	}

	/**
	 * The field shows the repository path and carries the local path as a tooltip. It falls back
	 * to the local path with no tooltip when the repository path is null.
	 */
	private void addRepositoryRow(JPanel p, String label, String primary, String override) {

		String primaryStr;
		String overrideStr = null;
		if (primary != null) {
			primaryStr = primary;
			if (override != null) {
				overrideStr = "Local Path: " + override;
			}
		} else {
			primaryStr = override;
		}

		addField(p, "Repository", primaryStr, overrideStr);
	}

	private void addRow(JPanel p, String label, String value) {
		addField(p, label, value, null);
	}

	/**
	 * Each call makes one grid row: a label, a read-only field that takes the spare width, and
	 * glue with REMAINDER that closes the row.
	 */
	private void addField(JPanel p, String label, String value, String tooltip) {
		JLabel lab = new JLabel(label);
		final JTextField field = new JTextField(value);
		field.setEditable(false);
		if (tooltip != null) {
			field.setToolTipText(tooltip);
		}

		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			p.add(lab, gbc);
		}
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0d;
			gbc.insets = PATHS_ROW_INSETS;
			p.add(field, gbc);
		}
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			p.add(Box.createGlue(), gbc);
		}
	}

	/**
	 * Paths are refreshed from the workspace's working files, not from the source paths used at
	 * construction, and nothing is done when the sources are remote-only. Base is set only when
	 * the mode has a base.
	 */
	@Override
	public void refreshPaths() {
		final SourcePaths src = context.getSourcePaths();
		if (!src.isRemoteOnly()) {
			if (context.getComparisonMode().hasBase()) {
				setPath(DiffSide.Base, context.getWorkspace().getWorkingBase().getPath());
			}
			setPath(DiffSide.Left, context.getWorkspace().getWorkingLeft().getPath());
			setPath(DiffSide.Right, context.getWorkspace().getWorkingRight().getPath());
		}
	}

}
