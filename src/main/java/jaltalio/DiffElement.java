package jaltalio;

/**
 * The change set of an element of the compared models, built for each matched triple of
 * elements while the comparison tree is built.
 */
public class DiffElement extends ChangeSet {

	/**
	 * @param target the target (left) element or null
	 * @param base the base element or null; the target element in a two-way comparison
	 * @param contributor the contributor (right) element or null
	 */
	public DiffElement(ModelElement target, ModelElement base, ModelElement contributor) {
		// ChangeSet takes the base last, so the arguments are passed in an order different from
		// this constructor's.
		super(target, contributor, base);
	}
}
