package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Difference of two texts by tokens: by words, or by the token spans given.
 */
public class FuzzyTextDiff extends StringDiff {

	public FuzzyTextDiff(String text1, String text2) {
		// Empty span lists make both texts split into words.
		this(text1, text2, new ArrayList(), new ArrayList());
	}

	public FuzzyTextDiff(String text1, String text2, List tokens1, List tokens2) {
		super(text1, words(text1, text2, tokens1, tokens2, true), text2, words(text1, text2, tokens1, tokens2, false));
	}

	/**
	 * The given spans, or the word spans of both texts when none are given.
	 */
	private static List<TokenSpan> words(String text1, String text2, List tokens1, List tokens2, boolean first) {
		// If either list has spans, both are used as given, even if the other is empty.
		if (tokens1.isEmpty() && tokens2.isEmpty()) {
			List<TokenSpan> words1 = new ArrayList<TokenSpan>();
			List<TokenSpan> words2 = new ArrayList<TokenSpan>();
			// The texts are tokenized once for each side, so twice per construction.
			TextDiffs.tokenize(text1, text2, words1, words2);
			return first ? words1 : words2;
		}
		return first ? tokens1 : tokens2;
	}
}
