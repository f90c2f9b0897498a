package jaltalio;

/**
 * A Stateflow instance: it places a chart in the Simulink block whose path is its name, such as
 * "model/Subsystem/Chart".
 */
public class MachineRef extends GroupedElement {

	public MachineRef(ModelSource src) {
		super(src);
	}

	@Override
	public String getLabelKey() {
		return "name";
	}

	@Override
	public String getKind() {
		return "instance";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Instance";
	}

	/**
	 * The path of the block within its model, such as "Subsystem/Chart", with each "/" inside a
	 * name written doubled.
	 */
	public AnnotationInfo getValue() {
		String[] parts = ModelUtils.splitPath(attribute("name").getValue().getText());
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to drop the model name, e.g. "model/Subsystem/Chart" gives
		// "Subsystem/Chart".
		for (int i = 1; i < parts.length; i++) {
			if (i > 1) {
				sb.append('/');
			}
			// Doubling keeps a "/" inside a block name apart from the separators.
			sb.append(parts[i].replace("/", "//"));
		}
		return new StringValue(sb.toString());
	}
}
