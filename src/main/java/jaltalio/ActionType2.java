/*
 * Merge action kinds that MergeException.create derives from an action's class.
 */
package jaltalio;

public enum ActionType2 {

	COPY, DELETE, OVERWRITE, PARAMS_UPDATE, UNKNOWN

};
