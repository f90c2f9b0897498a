/*
 * Element kinds MergeException.create derives from an action's class, UNKNOWN otherwise.
 */
package jaltalio;

public enum ElementType2 {

	BLOCK, LINE, ANNOTATION, STATEFLOW_ELEMENT, TRANSITION, UNKNOWN

};
