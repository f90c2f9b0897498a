package jaltalio;

import java.util.Arrays;

/**
 * The path of a Simulink or Stateflow object, such as "model/Subsystem/Chart". A "/" inside a
 * name is written doubled.
 */
public class ObjectPath {
	private final String[] segments;

	public ObjectPath(String path) {
		this(ModelUtils.splitPath(path));
	}

	/** The path of the object with the given name inside the object of the path. */
	public ObjectPath(String path, String name) {
		// The name becomes one segment as it stands, so a "/" in it stays part of the name.
		this(append(ModelUtils.splitPath(path), name));
	}

	private ObjectPath(String[] segments) {
		this.segments = segments;
	}

	private static String[] append(String[] segments, String name) {
		String[] s = Arrays.copyOf(segments, segments.length + 1);
		s[segments.length] = name;
		return s;
	}

	/** The names along the path. */
	public String[] getSegments() {
		// Returns a copy, so callers cannot change the path.
		return segments.clone();
	}

	public String[] getComponents() {
		return getSegments();
	}

	public String[] split() {
		return getSegments();
	}

	public int getLength() {
		return segments.length;
	}

	/** The first name: the model. */
	public String getRootName() {
		return segments.length == 0 ? "" : segments[0];
	}

	/** The path from the segment at the index to the end. */
	public ObjectPath subPath(int from) {
		return subPath(from, segments.length);
	}

	public ObjectPath subPath(int from, int to) {
		// from is inclusive and to exclusive: subPath(1) of "m/A/B" is "A/B". Bad indexes throw as
		// Arrays.copyOfRange does.
		return new ObjectPath(Arrays.copyOfRange(segments, from, to));
	}

	public String asString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			// Doubles a "/" inside a name so it is not read as a separator: segments "a/b" and "c"
			// give "a//b/c".
			sb.append(segments[i].replace("/", "//"));
		}
		return sb.toString();
	}

	/** The path as shown to the user, with line breaks in names shown as spaces. */
	public String getDisplayPath() {
		// For display only; after the replacement the text may no longer name the same objects.
		return asString().replace('\n', ' ');
	}

	public String toPathString() {
		return asString();
	}

	@Override
	public String toString() {
		return asString();
	}
}
