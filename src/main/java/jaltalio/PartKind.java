package jaltalio;

/**
 * The content types of the parts of an .slx package that the reader handles.
 */
public enum PartKind {
	/** Block diagram and system parts. */
	MDL("application/vnd.mathworks.simulink.mdl+xml"),
	/** The Stateflow part of older packages. */
	Stateflow("application/vnd.mathworks.simulink.stateflow+xml"),
	/** One Stateflow chart. */
	Chart("application/vnd.mathworks.simulink.stateflow.chart+xml"),
	/**
	 * The remaining kinds follow the same pattern: one content type per part.
	 */
	GraphicalInterface("application/vnd.mathworks.simulink.graphicalInterface+xml"),
	ModelUserData("application/vnd.mathworks.simulink.modelUserData+xml"),
	ConfigSetInfo("application/vnd.mathworks.simulink.configSetInfo+xml"),
	ConfigSet("application/vnd.mathworks.simulink.configSet+xml"),
	HarnessInfo("application/vnd.mathworks.simulink.harnessInfo+xml");

	/**
	 * Package parts are matched against this text. toString returns it, so string conversion shows
	 * the content type, not the enum name.
	 */
	public final String contentType;

	PartKind(String contentType) {
		this.contentType = contentType;
	}

	/** The content type. */
	@Override
	public String toString() {
		return contentType;
	}
}
