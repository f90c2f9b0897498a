package jaltalio;

/**
 * Completes a loaded model.
 */
public final class ModelFinalizer {

	private ModelFinalizer() {
	}

	/**
	 * Names the model after its file, as Simulink does: a model is always called by its file's base
	 * name, whatever name the file content gives.
	 */
	public static void applyModelName(DiffRoot root, String name, ModelFormat format) {
		root.fileName = name;
		Attribute nameAttribute = root.getAttribute("Name");
		// An existing Name attribute is overwritten. Without one, the name is added as a property
		// flagged as computed.
		if (nameAttribute != null) {
			nameAttribute.setValue(new StringValue(name));
		} else {
			root.getProperties().add(new Property("Name", new StringValue(name), PropertyFlags.COMPUTED));
		}
	}
}
