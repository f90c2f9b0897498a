/*
 * Identifies an element by an SID plus a number string and serves as a hash-set key when
 * screenshots are matched to elements.
 */
package jaltalio;

import java.util.Comparator;
import java.util.Objects;

public class ElementKey {
	/**
	 * Sorts by sid, then by number, both as strings, so a number of "10" sorts before "9".
	 */
	public static Comparator ORDER = Comparator.comparing((ElementKey key) -> key.sid).thenComparing(key -> key.number);

	public String sid;
	public String number;

	public ElementKey(String sid, String number) {
		this.sid = sid;
		this.number = number;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ElementKey)) {
			return false;
		}
		ElementKey e = (ElementKey) obj;
		return Objects.equals(sid, e.sid) && Objects.equals(number, e.number);
	}

	@Override
	public int hashCode() {
		// Hashes on sid alone, which still agrees with equals because equal keys have equal sids.
		return sid.hashCode();
	}

	@Override
	public String toString() {
		return String.format("[%s | %s]", sid, number);
	}
}
