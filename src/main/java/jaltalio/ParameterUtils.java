package jaltalio;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the parameters of blocks.
 */
public final class ParameterUtils {

	private ParameterUtils() {
	}

	/**
	 * Tells whether two parameter sets hold the same names with the same value texts; two
	 * missing sets are the same.
	 */
	public static boolean sameParameters(ModelElement parameters1, ModelElement parameters2) {
		// One null and one non-null set are different; two nulls are equal.
		if (parameters1 == null || parameters2 == null) {
			return parameters1 == parameters2;
		}
		return valuesOf(parameters1).equals(valuesOf(parameters2));
	}

	private static Map<String, String> valuesOf(ModelElement parameters) {
		Map<String, String> values = new HashMap<String, String>();
		for (Attribute attribute : parameters.getProperties()) {
			// A missing value maps to null, so it equals only another missing value, not empty
			// text. With duplicate names, the last value is kept.
			values.put(attribute.getName(), attribute.getValue() == null ? null : attribute.getValue().getText());
		}
		return values;
	}
}
