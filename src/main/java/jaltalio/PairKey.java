/*
 * Map key made of two path and name pairs, compared position by position. Swapping the first and
 * second pairs gives a different key. Null fields are allowed, and paths compare by BlockPath
 * equality, which ignores path names.
 */
package jaltalio;

/**
 * Key made of two path and name pairs
 * 
 */
public class PairKey implements Key {
	private final BlockPath firstPath;
	private final String firstName;
	private final BlockPath secondPath;
	private final String secondName;

	public PairKey(BlockPath firstPath, String firstName, BlockPath secondPath,
			String secondName) {
		this.firstPath = firstPath;
		this.firstName = firstName;
		this.secondPath = secondPath;
		this.secondName = secondName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in the order secondPath, secondName, firstPath, firstName: result =
		// 31*(31*(31*(31+h(sp))+h(sn))+h(fp))+h(fn), with h(null) = 0.
		result = prime * result
				+ ((secondPath == null) ? 0 : secondPath.hashCode());
		result = prime * result
				+ ((secondName == null) ? 0 : secondName.hashCode());
		result = prime * result
				+ ((firstPath == null) ? 0 : firstPath.hashCode());
		result = prime * result
				+ ((firstName == null) ? 0 : firstName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PairKey other = (PairKey) obj;
		// Each field must match its counterpart in the same position, with two nulls counting as
		// equal.
		if (secondPath == null) {
			if (other.secondPath != null)
				return false;
		} else if (!secondPath.equals(other.secondPath))
			return false;
		if (secondName == null) {
			if (other.secondName != null)
				return false;
		} else if (!secondName.equals(other.secondName))
			return false;
		if (firstPath == null) {
			if (other.firstPath != null)
				return false;
		} else if (!firstPath.equals(other.firstPath))
			return false;
		if (firstName == null) {
			if (other.firstName != null)
				return false;
		} else if (!firstName.equals(other.firstName))
			return false;
		return true;
	}

}
