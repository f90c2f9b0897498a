/*
 * Map key whose hash and equality come only from the wrapped BlockPath, ignoring path names.
 */
package jaltalio;

/**
 * Key wrapping a {@link BlockPath}
 * 
 */
public class LineKey implements Key {
	private final BlockPath key;

	public LineKey(BlockPath key) {
		this.key = key;
	}

	public BlockPath getKey() {
		return key;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class matching keeps LineKeys separate from BlockKeys that wrap the same path.
		if (getClass() != obj.getClass())
			return false;
		LineKey other = (LineKey) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	public String toString() {
		return getKey().toString();
	}
}
