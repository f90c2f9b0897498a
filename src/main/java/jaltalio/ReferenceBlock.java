package jaltalio;

/**
 * A Stateflow object that is known by its position rather than by a name: a junction.
 */
public abstract class ReferenceBlock extends GroupedElement {

	protected ReferenceBlock(ModelSource src) {
		super(src);
	}
}
