package jaltalio;

import com.garravik.product.simmerge.GitMetadata;
import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.SourcePaths;

/**
 * The document of a window: a comparison of model files ({@link FileReviewSource}) or a loaded
 * peer review ({@link PeerReviewSession}).
 */
public interface ReviewSource {

	boolean isPeerReview();

	/** True for a comparison of model files on this machine. */
	boolean isStandalone();

	/** The session mode: comparison, merge or peer review, two-way or three-way. */
	ModelListener getMode();

	/** Same as {@link #getMode()}. */
	default ModelListener getOptions() {
		return getMode();
	}

	/**
	 * Another alias of getMode.
	 */
	default ModelListener getComparator() {
		return getMode();
	}

	default ModelListener getModelListener() {
		return getMode();
	}

	/**
	 * Check this before getResult, which is null until the comparison ran.
	 */
	boolean hasResult();

	/** The differences, or null before the comparison ran. */
	ModelDiffResult getResult();

	/**
	 * An alias of getResult, so it is null before the comparison ran too.
	 */
	default ComparisonSide getComparison() {
		return getResult();
	}

	/** How the document is presented: {@link ComparisonSettings} of files, {@link MergeConfig} of a peer review. */
	ReviewSettings getSettings();

	/** True when subsystems rather than whole models are compared. */
	boolean hasSourcePaths();

	/** True when the records are read-only. */
	boolean isReadOnly();

	/** The repository the models come from; not available for plain files. */
	GitMetadata getGitMetadata();

	/** True when audit records were saved that can be loaded for this document. */
	boolean hasSavedAudits();

	/**
	 * This and the next two all answer isStandalone.
	 */
	default boolean isFileComparison() {
		return isStandalone();
	}

	default boolean isFileReview() {
		return isStandalone();
	}

	default boolean isFileSource() {
		return isStandalone();
	}

	/** A peer review regenerates its own file, so reports are written aside first. */
	default boolean isKeepTemp() {
		return isPeerReview();
	}

	/** A peer review takes element ids from the data mappings stored in its file. */
	default boolean usesExternalIds() {
		return isPeerReview();
	}

	/**
	 * An alias of hasSourcePaths.
	 */
	default boolean isSubsystem() {
		return hasSourcePaths();
	}

	/** True when a comparison of files has produced differences whose models can be highlighted. */
	default boolean isLoaded() {
		// Both must hold: a peer review never counts, nor a comparison before it ran.
		return isStandalone() && hasResult();
	}

	/** Peer reviews carry their screenshots in an index; file comparisons write screenshot files. */
	default boolean hasScreenshotIndex() {
		return isPeerReview();
	}

	/**
	 * The counterpart of hasScreenshotIndex for comparisons of files.
	 */
	default boolean hasScreenshotFiles() {
		return isStandalone();
	}

	/** The revisions of the models, from the repository metadata. */
	default GitMetadata getRevisionInfo() {
		// An alias of getGitMetadata.
		return getGitMetadata();
	}

	/** Where the models come from, from the repository metadata. */
	default SourcePaths getSourcePaths() {
		GitMetadata git = getGitMetadata();
		// Reads the fields directly, so the metadata must not be null; ReviewBase supplies a
		// default-built one for plain files.
		return new SourcePaths(git.repoUrl, git.repoLocalPath, git.basePath, git.leftPath, git.rightPath);
	}

	/** The environment the document was opened in; see {@link #isEmbedded()}. */
	default ReviewSource getEnvironment() {
		// Returns itself; isEmbedded tells which environment this is.
		return this;
	}

	/** True when the models come from a repository, whose paths the window then shows. */
	default boolean isEmbedded() {
		// Also needs non-null metadata.
		return getGitMetadata().isAvailable();
	}

	/** The item as found in the left (target) model, or null if it is not there. */
	default String renderLeft(DiffItem item) {
		// The target element stands for the left side; a missing element gives null, not a
		// placeholder.
		ModelElement element = item.getChangeSet().getTargetElement();
		return element == null ? null : DiffItem.describeElement(element);
	}

	/** The item as found in the right (contributor) model, or null if it is not there. */
	default String renderRight(DiffItem item) {
		// The source element stands for the right side.
		ModelElement element = item.getChangeSet().getSourceElement();
		return element == null ? null : DiffItem.describeElement(element);
	}

	/**
	 * The remaining text getters are aliases: the left ones give the target side, the right ones
	 * the contributor side.
	 */
	default String getLeftText(DiffItem item) {
		return renderLeft(item);
	}

	default String getRightText(DiffItem item) {
		return renderRight(item);
	}

	default String formatLeftPath(DiffItem item) {
		return renderLeft(item);
	}

	default String formatRightPath(DiffItem item) {
		return renderRight(item);
	}

	default String getPrimaryTitle(DiffItem item) {
		return renderLeft(item);
	}

	default String getSecondaryTitle(DiffItem item) {
		return renderRight(item);
	}
}
