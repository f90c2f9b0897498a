package jaltalio;

import java.util.HashMap;
import java.util.Map;

/**
 * Similarity of two strings by their shared character pairs (the Dice coefficient of their
 * bigrams): 1 for equal strings, 0 for strings without a common pair.
 */
public final class StringSimilarity {

	private StringSimilarity() {
	}

	public static float similarity(String text1, String text2) {
		if (text1 == null || text2 == null) {
			// Two nulls count as equal (1), a single null as unrelated (0).
			return text1 == text2 ? 1f : 0f;
		}
		if (text1.equals(text2)) {
			return 1f;
		}
		// A one-character string has no pair, so unequal short strings such as "a" and "ab" give
		// 0.
		if (text1.length() < 2 || text2.length() < 2) {
			return 0f;
		}
		Map<String, Integer> pairs = new HashMap<String, Integer>();
		for (int i = 0; i < text1.length() - 1; i++) {
			pairs.merge(text1.substring(i, i + 2), 1, Integer::sum);
		}
		int shared = 0;
		for (int i = 0; i < text2.length() - 1; i++) {
			String pair = text2.substring(i, i + 2);
			Integer count = pairs.get(pair);
			if (count != null && count > 0) {
				// Counting down shares a repeated pair only as often as both strings have it:
				// "aaa" and "aa" share one "aa", giving 2 * 1 / (2 + 1) = 0.67.
				pairs.put(pair, count - 1);
				shared++;
			}
		}
		// "night" and "nacht" share only "ht": 2 * 1 / (4 + 4) = 0.25. Pairs are compared with
		// case.
		return 2f * shared / (text1.length() - 1 + text2.length() - 1);
	}
}
