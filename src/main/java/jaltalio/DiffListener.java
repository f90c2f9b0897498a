package jaltalio;

/**
 * Notified when the comparison shown by the trees changes: another model, another result or
 * another filtering.
 */
public interface DiffListener {

	/**
	 * @param model the model the trees now show, or null
	 */
	void diffChanged(DiffTreeModel model);
}
