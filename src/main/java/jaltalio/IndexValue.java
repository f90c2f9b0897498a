package jaltalio;

/**
 * A numeric scalar value, such as a port number or a Stateflow flag.
 */
public class IndexValue extends AnnotationInfo {
	public final Number value;
	private final String text;

	public IndexValue(Number value) {
		// The text defaults to the number's own toString, so the value 2.0 shows as "2.0".
		this(value, value.toString());
	}

	public IndexValue(Number value, String text) {
		this.value = value;
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public boolean matches(AnnotationInfo other) {
		if (other instanceof IndexValue) {
			// Compares as doubles, so an Integer 2 matches a Double 2.0 even when their texts
			// differ.
			return value.doubleValue() == ((IndexValue) other).value.doubleValue();
		}
		return super.matches(other);
	}

	@Override
	public int hashCode() {
		// Hashes the double value, so values that match by number hash alike.
		return Double.hashCode(value.doubleValue());
	}
}
