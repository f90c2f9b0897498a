package jaltalio;

/**
 * Matches element type names (such as "Block.Gain" or "Annotation") against the patterns of a
 * filter, where '*' stands for any run of characters and '?' for one character.
 */
final class NameMatcher {

	private NameMatcher() {
	}

	/**
	 * Whether the pattern matches every name, that is, holds nothing but '*'.
	 */
	static boolean matches(String pattern) {
		// An empty pattern matches only the empty name, so it is not treated as matching every
		// name.
		return !pattern.isEmpty() && pattern.chars().allMatch(c -> c == '*');
	}

	static boolean matches(String pattern, String name) {
		return matches(pattern, 0, name, 0);
	}

	/**
	 * A '*' tries every split of the rest of the name, including the empty one, so "Block.*" also
	 * matches "Block.".
	 */
	private static boolean matches(String pattern, int p, String name, int n) {
		while (p < pattern.length()) {
			char c = pattern.charAt(p);
			if (c == '*') {
				for (int i = n; i <= name.length(); i++) {
					if (matches(pattern, p + 1, name, i)) {
						return true;
					}
				}
				return false;
			}
			// '?' still needs one character, so a name that ends before the pattern fails.
			if (n >= name.length() || (c != '?' && c != name.charAt(n))) {
				return false;
			}
			p++;
			n++;
		}
		// The pattern is used up, so the name must be used up too.
		return n == name.length();
	}

	/**
	 * The type name of an element as the filters list it: "Block." and the block type for blocks,
	 * the element kind otherwise.
	 */
	static String typeName(ModelElement element) {
		if (element instanceof Block) {
			return "Block." + ((Block) element).getBlockType();
		}
		return element.getKind();
	}

	static boolean matchesAny(Iterable<String> patterns, String name) {
		for (String pattern : patterns) {
			if (matches(pattern, name)) {
				return true;
			}
		}
		return false;
	}
}
