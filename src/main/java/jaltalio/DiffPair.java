/*
 * Holds the left and right rendered halves of a string diff, fixed at construction.
 */
package jaltalio;

public class DiffPair {
	private DiffPart left;
	private DiffPart right;
	
	public DiffPair(DiffPart left, DiffPart right) {
		this.left = left;
		this.right = right;
	}
	
	public DiffPart getLeft() {
		return left;
	}
	
	public DiffPart getRight() {
		return right;
	}
}
