/*
 * Supplies ModelOpener with inputs for local files: each resource becomes a DiffInput marked as
 * target, with view options built from the document's result root, and the installation comes from
 * the frame's chooser.
 */
package jaltalio;

import java.io.File;

/**
 * Handle the opening of a model on the local machine.
 *
 */
public class LocalModelOpener extends ModelOpener {

	private ReviewSource model;
	private MergeFrame context;

	public LocalModelOpener(MergeFrame context) {
		super(context);
		this.context = context;
		// The document is captured once at construction, and createModelSource reads this stored
		// reference.
		model = context.getDocument();
	}

	@Override
	public DiffInput createModelSource(File resource, TreeFlavor flavor) {
		boolean isTarget = true;
		ViewOptions viewOptions = ViewOptions.createIfEnabled(model.getResult().getRoot(), flavor);
		DiffInput modelSource;
		modelSource = new DiffInput(resource, isTarget, viewOptions);
		return modelSource;
	}

	@Override
	protected MatlabInstall getEngine(File resource) {
		return context.chooseInstallation();
	}
}
