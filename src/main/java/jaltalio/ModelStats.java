package jaltalio;

/**
 * Element counts of a loaded model.
 */
public class ModelStats {
	/**
	 * The counts are filled in by ModelStatsCollector.
	 */
	int blocks;
	int depth;
	int lines;
	int annotations;
	int sfObjects;
	int transitions;
	int tlBlocks;

	public int getBlockCount() {
		return blocks;
	}

	/** The depth of nesting: the number of systems from the root system to the deepest one. */
	public int getDnCount() {
		// The root system alone gives 1; a system inside a block of the root system gives 2.
		return depth;
	}

	public int getLineCount() {
		return lines;
	}

	public int getAnnotationCount() {
		return annotations;
	}

	public int getSfObjectCount() {
		return sfObjects;
	}

	public int getTransitionCount() {
		return transitions;
	}

	/** The number of TargetLink blocks. */
	public int getTlCount() {
		return tlBlocks;
	}
}
