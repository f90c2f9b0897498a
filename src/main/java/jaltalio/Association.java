package jaltalio;

/**
 * A matched pair of elements with the similarity score that matched them.
 */
public class Association extends AttributeValue {
	private final float score;

	public Association(ModelElement left, ModelElement right, float score) {
		super(left, right);
		// The score is fixed once the association is made.
		this.score = score;
	}

	/**
	 * An association for a pair found earlier, with the full score.
	 */
	public Association(AttributeValue value) {
		// A pair found earlier gets the full score 1.
		this(value.getFirst(), value.getSecond(), 1f);
	}

	public ModelElement getLeft() {
		return getFirst();
	}

	public ModelElement getRight() {
		return getSecond();
	}

	/**
	 * The left element, for associations of blocks.
	 */
	public ModelElement getBlock() {
		// Same as getLeft.
		return getFirst();
	}

	public float getScore() {
		return score;
	}
}
