package jaltalio;

/**
 * An object that is an item of an array, such as a component of a configuration set. Objects are
 * identified by their "$ObjectID"; an object without one is numbered after the highest id read so
 * far in the model.
 */
public class SimulinkObject extends PropertyElement {
	/**
	 * Shared by all objects of all models; reset starts it at 0 for the next model.
	 */
	private static int lastId = 0;

	private final int objectId;

	public SimulinkObject(ModelSource src) {
		super(src);
		String id = getProperties().getValue("$ObjectID");
		int n;
		try {
			// An object without an id, or with an unreadable one, takes the number after the
			// highest seen.
			n = id == null ? ++lastId : Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			n = ++lastId;
		}
		// Keeps lastId at the highest id seen, so numbers handed out afterwards come after every
		// id read before.
		lastId = Math.max(lastId, n);
		this.objectId = n;
	}

	/** Starts the numbering of objects anew for the next model. */
	public static synchronized void reset() {
		lastId = 0;
	}

	public static void clearCache() {
		reset();
	}

	public int getObjectId() {
		return objectId;
	}

	public int getId() {
		return objectId;
	}
}
