package com.garravik.product.simmerge;

/**
 * The Git repository a review's models come from: the repository URL and local clone, the model
 * paths inside it and the commit of each side. Every field may be null.
 */
public class GitMetadata {
	public final String repoUrl;
	public final String repoLocalPath;
	public final String basePath;
	public final String leftPath;
	public final String rightPath;
	public final String baseCommitHash;
	public final String leftCommitHash;
	public final String rightCommitHash;

	/** No repository: the models are plain files. */
	public GitMetadata() {
		this(null, null, null, null, null, null, null, null);
	}

	public GitMetadata(String repoUrl, String repoLocalPath, String basePath, String leftPath, String rightPath,
			String baseCommitHash, String leftCommitHash, String rightCommitHash) {
		this.repoUrl = repoUrl;
		this.repoLocalPath = repoLocalPath;
		this.basePath = basePath;
		this.leftPath = leftPath;
		this.rightPath = rightPath;
		this.baseCommitHash = baseCommitHash;
		this.leftCommitHash = leftCommitHash;
		this.rightCommitHash = rightCommitHash;
	}

	/** True when the models come from a repository. */
	public boolean isAvailable() {
		// Either the remote URL or a local clone is enough to count as a repository.
		return repoUrl != null || repoLocalPath != null;
	}

	/** True when a commit is known for the left or the right model. */
	public boolean hasRevisionInfo() {
		// The base commit is not considered here.
		return leftCommitHash != null || rightCommitHash != null;
	}

	public String getLeftRevision() {
		return leftCommitHash;
	}

	public String getRightRevision() {
		return rightCommitHash;
	}

	/** The revision of the target (left) model. */
	public String getTargetRevision() {
		// The target is the left side and the contributor the right; swapping the sides swaps
		// which commit each reports.
		return getLeftRevision();
	}

	/** The revision of the contributor (right) model. */
	public String getContributorRevision() {
		return getRightRevision();
	}
}
