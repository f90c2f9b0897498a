package jaltalio;

/**
 * The two MATLAB workspaces whose variables can be compared.
 */
public enum WorkspaceKind {
	BASE_WORKSPACE, MODEL_WORKSPACE
}
