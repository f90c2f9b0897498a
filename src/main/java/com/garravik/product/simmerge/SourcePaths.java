package com.garravik.product.simmerge;

/**
 * Where a session's models come from: a repository (remote path and local clone) and the model
 * paths of each side. Every field may be null.
 */
public class SourcePaths {
	public final String repositoryPath;
	public final String localPath;
	public final String basePath;
	public final String leftPath;
	public final String rightPath;

	public SourcePaths(String repositoryPath, String localPath, String basePath, String leftPath, String rightPath) {
		this.repositoryPath = repositoryPath;
		this.localPath = localPath;
		this.basePath = basePath;
		this.leftPath = leftPath;
		this.rightPath = rightPath;
	}

	/** True when the models exist only in a remote repository, with no local clone. */
	public boolean isRemoteOnly() {
		// A local clone makes the models local even when a repository is set. With neither set
		// this is false.
		return repositoryPath != null && localPath == null;
	}
}
