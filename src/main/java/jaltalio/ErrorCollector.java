package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects errors so that all of them can be reported at once.
 */
public class ErrorCollector {
	private final List<Exception> errors = new ArrayList<>();

	public void add(Exception error) {
		errors.add(error);
	}

	public List<Exception> getErrors() {
		return Collections.unmodifiableList(errors);
	}

	/** The messages of all errors, one per line. */
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		for (Exception e : errors) {
			// Each message is preceded by a newline, so a non-empty result starts with one; no
			// errors gives "".
			sb.append('\n').append(e.getMessage());
		}
		return sb.toString();
	}
}
