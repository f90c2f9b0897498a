package jaltalio;

/**
 * A numeric array read from a model, such as a Stateflow transition's intersection or a
 * position. The numbers are reachable under the names the callers use.
 */
public class IntersectionPoint extends ArrayValue {
	public final Number[] coordinates;

	public IntersectionPoint(Number... elements) {
		super(elements);
		// Holds the array passed in, so changes to that array show through this field.
		this.coordinates = elements;
	}
}
