package jaltalio;

/**
 * How a model was loaded: its file format and size, its Simulink version and what was found in it.
 */
public class ModelLoadInfo {
	private final ModelFormat format;
	private final ModelStats stats;
	private final boolean testHarness;
	private final boolean physicalModeling;

	public ModelLoadInfo(ModelFormat format, long fileSize, String version, ModelStats stats, boolean testHarness,
			boolean physicalModeling, boolean compatible) {
		this.format = format;
		this.stats = stats;
		this.testHarness = testHarness;
		this.physicalModeling = physicalModeling;
	}

	public ModelFormat getFormat() {
		return format;
	}

	/** Whether the model holds TargetLink blocks. */
	public boolean isTl() {
		// Derived from the counted TargetLink blocks, so stats must not be null when this is
		// called.
		return stats.getTlCount() > 0;
	}

	/** Whether the model holds Simulink Test harnesses. */
	public boolean hasTestHarness() {
		return testHarness;
	}

	/** Whether the model uses physical modeling products. */
	public boolean isPm() {
		return physicalModeling;
	}
}
