package jaltalio;

/**
 * The tables of a Stateflow truth table.
 */
public enum TableType {
	/** The conditions and decisions. */
	CONDITION,
	/** The actions. */
	ACTION
}
