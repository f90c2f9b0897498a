package jaltalio;

/**
 * The model tree a diff item or element belongs to: the target (left, merged into), the
 * contributor (right, merged from) or the common base.
 */
public enum TreeFlavor {
	Target, Contributor, Base
}
