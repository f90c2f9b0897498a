package jaltalio;

/**
 * The kinds of Stateflow charts a block can hold.
 */
public enum ChartKind {
	/**
	 * An ordinary chart. MATLAB Function and Truth Table blocks are also built on Stateflow.
	 */
	CHART,
	MATLAB_FUNCTION,
	TRUTH_TABLE
}
