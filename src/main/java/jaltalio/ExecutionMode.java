/*
 * Tells an action whether it runs for the first time, or as an undo or redo.
 */
package jaltalio;

public enum ExecutionMode {

	FIRST_TIME_EXECUTION,
	
	UNDO, 
	
	REDO;
	
}
