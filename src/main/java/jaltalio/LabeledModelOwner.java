package jaltalio;

/**
 * A read-only model row of a peer review session that shows the model's label instead of its
 * path; the path is then its tooltip.
 */
class LabeledModelOwner extends ModelOwner {
	private String modelName;

	LabeledModelOwner(DiffSide side) {
		super(side);
	}

	void setModelName(String name) {
		// The path is read before the name replaces it, so the tooltip keeps the path.
		String path = getEditorText();
		modelName = name;
		super.setEditorText(name);
		editor.setToolTipText(path);
	}

	@Override
	public void setEditorText(String path) {
		// Once a name is set, later paths only change the tooltip, and the label stays the name.
		if (modelName == null) {
			super.setEditorText(path);
		} else {
			editor.setToolTipText(path);
		}
	}
}
