package jaltalio;

/**
 * A span of text, given by its start offset and length, with the diff operation that applies to
 * it: 'U' unchanged, 'I' inserted, 'R' removed, 'C' changed.
 */
public class TokenSpan {
	private final int start;
	private final int length;
	/**
	 * A new span counts as unchanged until an operation is set.
	 */
	private char operation = 'U';

	/**
	 * The end is exclusive: start 4 with length 3 covers offsets 4, 5 and 6.
	 */
	public TokenSpan(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public char getOperation() {
		return operation;
	}

	public void setOperation(char operation) {
		this.operation = operation;
	}
}
