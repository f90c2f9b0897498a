/*
 * Enumerates the kinds of change a merge action makes or records against the target model.
 */
package jaltalio;

public enum ActionType {

	COPY_TO_TARGET,
	
	DELETE_FROM_TARGET,
	
	UPDATE_IN_TARGET,
	
	DELETED_IN_TARGET,
	
	ADDED_IN_TARGET,
	
	UPDATED_IN_TARGET;	

}
