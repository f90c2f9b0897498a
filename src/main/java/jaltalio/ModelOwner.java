package jaltalio;

/**
 * A read-only model row of a peer review session, with a toolbar beside the path.
 */
public class ModelOwner extends ModelPanel {

	public ModelOwner(DiffSide side) {
		super(side);
		// The row only shows its model; the path cannot be edited.
		editor.setEditable(false);
	}

	@Override
	protected EditorPanel createEditor(String title) {
		return new ToolBarEditorFrame(this, title);
	}
}
