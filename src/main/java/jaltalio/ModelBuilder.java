package jaltalio;

import java.util.List;

/**
 * The outermost builder of a model file: it collects the top-level sections and, when the whole
 * file has been read, builds the document from them.
 */
public abstract class ModelBuilder extends NodeBuilder {
	private final ModelFileBase reader;
	private final ModelContext context = new ModelContext();

	protected ModelBuilder(ModelFileBase reader) {
		super(null, null, 0, 0);
		this.reader = reader;
	}

	@Override
	protected ModelContext getContext() {
		return context;
	}

	/** The top-level sections the document is built from. */
	protected List<ModelSource> getTopSections() {
		// This is the builder's own children list, not a copy.
		return children;
	}

	@Override
	public void finish() {
		// Only a builder without a source builds the document, and super.finish runs before
		// buildDocument reads the sections; otherwise finish does nothing.
		if (getSource() == null) {
			super.finish();
			reader.buildDocument(getTopSections(), context);
		}
	}
}
