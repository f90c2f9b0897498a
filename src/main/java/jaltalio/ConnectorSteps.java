package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The route of a line from its source port: the offsets of its "Points" attribute.
 */
public class ConnectorSteps {
	private final List<ConnectorStep> steps = new ArrayList<>();

	/** The steps of the points value, read as pairs of x and y offsets. */
	public ConnectorSteps(AnnotationInfo points) {
		// Any other value, null included, gives an empty route.
		if (points instanceof ArrayValue) {
			Number[] n = ((ArrayValue) points).elements;
			// An odd number at the end is dropped, so five numbers give two steps.
			for (int i = 0; i + 1 < n.length; i += 2) {
				steps.add(new ConnectorStep(n[i].doubleValue(), n[i + 1].doubleValue()));
			}
		}
	}

	public List<ConnectorStep> getSteps() {
		return Collections.unmodifiableList(steps);
	}
}
