/*
 * How MergeUtils.getConflictType classifies a diff item, checked conflict first.
 */
package jaltalio;

public enum ConflictType {
	CHANGE,
	CONFLICT,
	INDIRECT_CONFLICT
}
