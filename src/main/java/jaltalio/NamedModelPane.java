package jaltalio;

/**
 * A model row that shows the model's name (for instance a revision) instead of its path; the path
 * is then its tooltip.
 */
class NamedModelPane extends ModelPane {
	private String modelName;

	NamedModelPane(DiffSide flavor, LocalModelOpener opener, FileReviewSource source) {
		super(flavor, opener, source);
	}

	void setModelName(String name) {
		// Read before the name replaces the text, so the tooltip keeps the path.
		String path = getEditorText();
		modelName = name;
		super.setEditorText(name);
		editor.setToolTipText(path);
	}

	@Override
	public void setEditorText(String path) {
		// Once a name is shown, a new path only goes to the tooltip.
		if (modelName == null) {
			super.setEditorText(path);
		} else {
			editor.setToolTipText(path);
		}
	}
}
