package jaltalio;

/**
 * Reads a model file into a {@link ModelDocument}.
 */
public abstract class ModelReader {
	private ModelDocument result;

	/** Reads the model; called once by {@link #getDocument()}. */
	public abstract ModelDocument read();

	/** The Simulink version the model was saved with, or null. */
	public abstract String readVersion() throws ModelParseException;

	public abstract ModelFormat getFormat();

	/** The document of the model, read on the first call. */
	public ModelDocument getDocument() {
		// A null result is not kept, so read() runs again on the next call.
		if (result == null) {
			result = read();
		}
		return result;
	}

	/** Whether the model holds Simulink Test harnesses. */
	public boolean hasTestHarness() {
		return false;
	}

	public boolean isBinaryFormat() {
		// Only SLX counts as binary; MDL_MWOPC is read as text although it holds a package.
		return getFormat() == ModelFormat.SLX;
	}
}
