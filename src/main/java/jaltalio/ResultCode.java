package jaltalio;

/**
 * A problem that {@link CheckRunner} finds with a model file and subsystem path.
 */
public enum ResultCode {
	/**
	 * The FILE_ codes concern the model file, the SUBSYSTEM_ codes the subsystem path.
	 */
	FILE_NOT_SPECIFIED, FILE_DOES_NOT_EXIST, FILE_NAME_INVALID, FILE_NOT_WRITEABLE, SUBSYSTEM_NOT_FOUND, SUBSYSTEM_MODEL_NOT_LOADED
}
