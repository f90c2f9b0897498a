package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Character by character difference of two short texts.
 */
public class ExactTextDiff extends StringDiff {

	public ExactTextDiff(String text1, String text2) {
		super(text1, characters(text1), text2, characters(text2));
	}

	private static List<TokenSpan> characters(String text) {
		List<TokenSpan> spans = new ArrayList<TokenSpan>(text.length());
		for (int i = 0; i < text.length(); i++) {
			// One span per UTF-16 char, so "ab" gives two spans of length 1.
			spans.add(new TokenSpan(i, 1));
		}
		return spans;
	}
}
