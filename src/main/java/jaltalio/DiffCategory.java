package jaltalio;

/**
 * The categories of elements whose differences are counted for the status bar and the reports.
 */
public enum DiffCategory {
	/**
	 * DiffCounts keeps its map in this declaration order, so reordering changes the order in which
	 * statistics are iterated.
	 */
	block, line, annotation, stateflow, configParams, modelProps, rootSystem, baseWorkspace, modelWorkspace, total
}
