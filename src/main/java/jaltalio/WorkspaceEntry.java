package jaltalio;

/**
 * One workspace variable of a workspace comparison with its value in the base, target and
 * contributor workspace; {@link DiffValue#NONE} where a workspace lacks the variable.
 */
public class WorkspaceEntry {
	private final String name;
	private final DiffValue baseValue;
	private final DiffValue targetValue;
	private final DiffValue contribValue;

	public WorkspaceEntry(String name, DiffValue baseValue, DiffValue targetValue, DiffValue contribValue) {
		this.name = name;
		this.baseValue = baseValue;
		this.targetValue = targetValue;
		this.contribValue = contribValue;
	}

	public String getName() {
		return name;
	}

	public DiffValue getBaseValue() {
		return baseValue;
	}

	public DiffValue getTargetValue() {
		return targetValue;
	}

	public DiffValue getContribValue() {
		return contribValue;
	}
}
