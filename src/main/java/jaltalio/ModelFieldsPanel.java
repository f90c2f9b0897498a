package jaltalio;

import java.util.Map;

import javax.swing.JPanel;

/**
 * Header panel of the comparison window for a session opened from the start window; its rows can
 * show temporary working copies.
 */
public abstract class ModelFieldsPanel extends PathPanelBase {
	private static final long serialVersionUID = 1L;

	/**
	 * The model rows by side.
	 */
	protected final Map<DiffSide, ModelPanel> panes = editors;

	/**
	 * Updates the rows to the working copies of the session.
	 */
	public abstract void refresh();

	@Override
	public void refreshPaths() {
		// Both path refreshes go through refresh(), so subclasses only implement that one.
		refresh();
	}

	protected void addRow(JPanel p, ModelPanel pane, String label, String tooltip, String description) {
		addEditorRow(p, pane, label, tooltip, description);
	}

	/**
	 * Shows the given name instead of the path in a named row of the side.
	 */
	public void setEditorText(DiffSide side, String name) {
		setRecent(side, name);
	}

	/**
	 * Shows that the side now works on a temporary copy, at the given path.
	 */
	public void markChanged(DiffSide side, String tempPath) {
		// Only ModelPane rows can show a temporary copy; for other rows, and for a side without a
		// row, nothing happens.
		ModelPanel pane = panes.get(side);
		if (pane instanceof ModelPane) {
			((ModelPane) pane).showTempFile(tempPath);
		}
	}
}
