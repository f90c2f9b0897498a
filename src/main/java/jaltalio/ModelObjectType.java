/*
 * Maps model elements to a fixed set of categories, each with a lowercase string value. The of
 * method tests an element's runtime type in a fixed order and returns the first match, falling
 * back to DEFAULT; a null element yields null rather than DEFAULT.
 */
package jaltalio;

public enum ModelObjectType {
	MODEL("model"),
	SYSTEM("subsystem"),
	BLOCK("block"),
	ANNOTATION("annotation"),
	LINE("line"),
	CHART("chart"),
	MACHINE("machine"),
	STATE("state"),
	BOX("box"),
	TRUTHTABLE("truth_table"),
	FUNCTION("function"),
	JUNCTION("junction"),
	STATEFLOW_PORT("stateflow_port"),
	TRANSITION("transition"),
	CONFIG_PARAM("config_param"),
	DATA("data"),
	TARGET("target"),
	EVENT("event"),
	MESSAGE("message"),
	DEFAULT("nontype"),
	WORKSPACE("workspace");

	private final String value;

	ModelObjectType(String value){
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static ModelObjectType of(ModelElement obj) {
		if (obj == null) {
			return null;
		}
		// Checks run top to bottom and the first match wins, so an element that is an instance of
		// two tested types takes the earlier type's category.
		if (obj instanceof Block) {
			// Only a block type exactly equal to "SubSystem" (case-sensitive) is reported as
			// SYSTEM; all other blocks are BLOCK.
			if (((Block) obj).getBlockType().equals("SubSystem")) {
				return SYSTEM;
			}
			return BLOCK;
		}

		if (obj instanceof Annotation) {
			return ANNOTATION;
		}

		if (obj instanceof ContainerElement) {
			return LINE;
		}

		if (obj instanceof SystemElement) {
			return SYSTEM;
		}

		if (obj instanceof DiffRoot) {
			return MODEL;
		}

		if (isConfigParameter(obj)) {
			return CONFIG_PARAM;
		}

		// Inside this branch AbstractState is tested last, so STATE only covers elements that
		// match none of the earlier classes. An Annotation2 that matches none of them falls
		// through to the workspace check and then to DEFAULT.
		if (obj instanceof Annotation2) {
			if (obj instanceof ChartState) {
				return CHART;
			}
			if (obj instanceof MachineState) {
				return MACHINE;
			}
			if (obj instanceof BoxNode) {
				return BOX;
			}
			if (obj instanceof FunctionState) {
				return FUNCTION;
			}
			if (obj instanceof NoteNode) {
				return ANNOTATION;
			}
			if (obj instanceof TruthTableState) {
				return TRUTHTABLE;
			}
			if (obj instanceof PortState) {
				return STATEFLOW_PORT;
			}
			if (obj instanceof JunctionNode) {
				return JUNCTION;
			}
			if (obj instanceof ChartNode) {
				return TRANSITION;
			}
			if (obj instanceof Data) {
				return DATA;
			}
			if (obj instanceof SymbolNode) {
				return TARGET;
			}
			if (obj instanceof Event) {
				return EVENT;
			}
			if (obj instanceof Message2) {
				return MESSAGE;
			}
			if (obj instanceof AbstractState) {
				return STATE;
			}
		}

		if(obj instanceof WorkspaceElement) {
			return WORKSPACE;
		}

		return DEFAULT;
	}

	/**
	 * A PropertyElement counts only if one of its ancestors is a configuration parameter; the walk
	 * stops when a parent is null.
	 */
	private static boolean isConfigParameter(ModelElement obj) {
		if (obj == null) {
			return false;
		}

		if (obj instanceof ParameterSet ||
				obj instanceof SimulinkObject ||
				ModelUtils.isConfigurationSets(obj)) {
			return true;
		}

		return obj instanceof PropertyElement && isConfigParameter(obj.getParent());
	}
}
