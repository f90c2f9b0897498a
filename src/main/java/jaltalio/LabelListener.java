package jaltalio;

/**
 * Told when the label of a {@link ProgressAdapter} changes.
 */
public interface LabelListener {
	/**
	 * Receives the new label text.
	 */
	void labelChanged(String label);
}
