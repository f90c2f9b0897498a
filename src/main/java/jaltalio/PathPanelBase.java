package jaltalio;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header panel of the comparison window showing one read-only row per model: its label, its path
 * (or name) and its buttons. The row of the model that is written is marked with a bold label.
 */
public abstract class PathPanelBase extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Top 2, left 5, bottom 2, right 0. These insets are used only for the path editor cell.
	 */
	protected static final Insets PATHS_ROW_INSETS = new Insets(2, 5, 2, 0);

	/**
	 * The model rows by side; one pane may stand for two sides.
	 */
	protected final Map<DiffSide, ModelPanel> editors = new HashMap<>();

	/**
	 * Keyed by pane, not by side, so two sides that share a pane share one label.
	 */
	private final Map<ModelPanel, JLabel> rowLabels = new HashMap<>();

	/**
	 * Brings the shown paths up to date, for instance with working copies.
	 */
	public abstract void refreshPaths();

	public void update() {
		refreshPaths();
	}

	/**
	 * Adds a row for the pane; the description, when given, is its tooltip instead of the generic
	 * one.
	 */
	protected void addEditorRow(JPanel p, ModelPanel pane, String label, String tooltip, String description) {
		// The same tip goes on both the label and the path editor.
		String tip = description != null ? description : tooltip;
		JLabel rowLabel = new JLabel(label);
		rowLabel.setToolTipText(tip);
		rowLabels.put(pane, rowLabel);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		p.add(rowLabel, gbc);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0d;
		gbc.insets = PATHS_ROW_INSETS;
		pane.getEditor().setToolTipText(tip);
		p.add(pane.getEditor(), gbc);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		p.add(pane.getToolBar(), gbc);

		// REMAINDER ends the grid row, so the next call starts a new row.
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		p.add(Box.createGlue(), gbc);
	}

	/**
	 * Marks the row of the side; a side without a row is skipped.
	 */
	public void setValidation(DiffSide side, ValidationState state) {
		// A side with no pane finds no label and is skipped.
		JLabel rowLabel = rowLabels.get(editors.get(side));
		if (rowLabel != null) {
			// The int argument selects the style overload of deriveFont, so the size stays the
			// same. Any state other than REQUIRED gives plain.
			rowLabel.setFont(rowLabel.getFont().deriveFont(state == ValidationState.REQUIRED ? Font.BOLD : Font.PLAIN));
		}
	}

	/**
	 * Shows the model path of the side.
	 */
	public void setValue(DiffSide side, String path) {
		ModelPanel pane = editors.get(side);
		// A side with no pane is ignored.
		if (pane != null) {
			pane.setEditorText(path);
		}
	}

	/**
	 * Shows a changed model path of the side.
	 */
	public void setPath(DiffSide side, String path) {
		setValue(side, path);
	}

	/**
	 * Shows the given name instead of the path in a named row of the side.
	 */
	public void setRecent(DiffSide side, String name) {
		ModelPanel pane = editors.get(side);
		// A pane of neither named type, or a missing one, is left unchanged.
		if (pane instanceof NamedModelPane) {
			((NamedModelPane) pane).setModelName(name);
		} else if (pane instanceof LabeledModelOwner) {
			((LabeledModelOwner) pane).setModelName(name);
		}
	}
}
