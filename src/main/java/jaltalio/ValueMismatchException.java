package jaltalio;

/**
 * Two values that had to be equal differ.
 */
public class ValueMismatchException extends Exception {

	private final String firstValue;
	private final String secondValue;

	public ValueMismatchException(String firstValue, String secondValue) {
		// The message holds both values, as in "1 <> 2"; a null value prints as null.
		super(firstValue + " <> " + secondValue);
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public String getFirstValue() {
		return firstValue;
	}

	public String getSecondValue() {
		return secondValue;
	}
}
