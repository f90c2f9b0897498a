package jaltalio;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of parts written one after the other, with no element of its own around them.
 */
public class HtmlFragment extends DiffPart {
	private final List<DiffPart> parts = new ArrayList<>();

	/**
	 * Adds a part at the end; null is ignored.
	 */
	public void append(DiffPart part) {
		if (part != null) {
			parts.add(part);
		}
	}

	/** Same as {@link #append(DiffPart)}. */
	public void add(DiffPart part) {
		append(part);
	}

	/**
	 * Also true when only nulls were appended, since nulls are dropped.
	 */
	public boolean isEmpty() {
		return parts.isEmpty();
	}

	@Override
	public void write(int indent, Writer writer) throws IOException {
		// Parts are written at the fragment's own indent, since the fragment adds no element
		// level.
		for (DiffPart part : parts) {
			part.write(indent, writer);
		}
	}
}
