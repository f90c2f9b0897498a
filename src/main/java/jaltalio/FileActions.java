/*
 * Holds four on/off choices, one each for the base, left, right and output model files, in a small
 * BitSet. MergeWorkspace fills them in to decide which files it moves to temp copies when it calls
 * applyChanges.
 */
package jaltalio;

import java.util.BitSet;

public final class FileActions {

	/**
	 * Bit 0 is base, 1 left, 2 right and 3 output; every bit starts false, so the no-argument
	 * constructor selects no file.
	 */
	private BitSet fileActions = new BitSet(4);

	public FileActions() {
		super();
	}

	public FileActions(boolean base, boolean left, boolean right,
			boolean output) {
		super();

		setBase(base);

		setLeft(left);

		setRight(right);

		setOutput(output);

	}

	public void setBase(boolean enabled) {
		fileActions.set(0, enabled);
	}

	public boolean isBase() {
		return fileActions.get(0);
	}

	public void setLeft(boolean enabled) {
		fileActions.set(1, enabled);
	}

	public boolean isLeft() {
		return fileActions.get(1);
	}

	public void setRight(boolean enabled) {
		fileActions.set(2, enabled);
	}

	public boolean isRight() {
		return fileActions.get(2);
	}

	public void setOutput(boolean enabled) {
		fileActions.set(3, enabled);
	}

	public boolean isOutput() {
		return fileActions.get(3);
	}

}
