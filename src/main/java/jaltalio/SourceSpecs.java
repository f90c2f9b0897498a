package jaltalio;

/**
 * The MATLAB setup script of each compared model (base, left/target and right/contributor), any
 * of which may be null.
 */
public class SourceSpecs {
	private final ScriptDefinition base;
	private final ScriptDefinition target;
	private final ScriptDefinition contrib;

	public SourceSpecs(ScriptDefinition base, ScriptDefinition target, ScriptDefinition contrib) {
		this.base = base;
		this.target = target;
		this.contrib = contrib;
	}

	public ScriptDefinition baseSpec() {
		return base;
	}

	public ScriptDefinition targetSpec() {
		return target;
	}

	public ScriptDefinition contribSpec() {
		return contrib;
	}

	/** The script of the given side. */
	public ScriptDefinition getSpec(TreeFlavor flavor) {
		// A null flavor throws NullPointerException in the switch.
		switch (flavor) {
		case Base:
			return base;
		case Target:
			return target;
		case Contributor:
			return contrib;
		default:
			// A TreeFlavor constant without a case here ends up throwing.
			throw new IllegalArgumentException("" + flavor);
		}
	}
}
