package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The difference between two texts as two lists of spans, one per text, each span marked with
 * its diff operation (see {@link TokenSpan}): the tokens of both texts are aligned along their
 * longest common subsequence; left tokens outside it are removed ('R'), right tokens outside it
 * inserted ('I'), and neighbouring spans of the same operation are joined.
 */
public abstract class StringDiff {
	private final List<TokenSpan> leftTokens;
	private final List<TokenSpan> rightTokens;

	protected StringDiff(String text1, List<TokenSpan> tokens1, String text2, List<TokenSpan> tokens2) {
		// The ops below are indexed by token, so substrings must give one word per token.
		String[] words1 = TextDiffs.substrings(text1, tokens1);
		String[] words2 = TextDiffs.substrings(text2, tokens2);
		int n = words1.length;
		int m = words2.length;
		// common[i][j] is the longest common subsequence length of words1 from i and words2 from
		// j. The extra zero row and column end the recurrence, and the table costs n*m time and
		// memory.
		int[][] common = new int[n + 1][m + 1];
		for (int i = n - 1; i >= 0; i--) {
			for (int j = m - 1; j >= 0; j--) {
				common[i][j] = words1[i].equals(words2[j]) ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
			}
		}
		char[] ops1 = new char[n];
		char[] ops2 = new char[m];
		int i = 0;
		int j = 0;
		while (i < n || j < m) {
			// Equal tokens are taken as unchanged ('U') as soon as they meet.
			if (i < n && j < m && words1[i].equals(words2[j])) {
				ops1[i++] = 'U';
				ops2[j++] = 'U';
			} else if (j >= m || (i < n && common[i + 1][j] >= common[i][j + 1])) {
				ops1[i++] = 'R';
			} else {
				ops2[j++] = 'I';
			}
		}
		leftTokens = join(tokens1, ops1);
		rightTokens = join(tokens2, ops2);
	}

	private static List<TokenSpan> join(List<TokenSpan> tokens, char[] ops) {
		List<TokenSpan> result = new ArrayList<TokenSpan>();
		int k = 0;
		while (k < ops.length) {
			int start = tokens.get(k).getStart();
			int end = start + tokens.get(k).getLength();
			int next = k + 1;
			// Tokens join only when they have the same operation and touch. Tokens at 0 with
			// length 3 and at 3 with length 1 give one span at 0 with length 4; a gap between
			// tokens keeps them apart.
			while (next < ops.length && ops[next] == ops[k] && tokens.get(next).getStart() == end) {
				end += tokens.get(next).getLength();
				next++;
			}
			TokenSpan span = new TokenSpan(start, end - start);
			span.setOperation(ops[k]);
			result.add(span);
			k = next;
		}
		return result;
	}

	public List<TokenSpan> getLeftTokens() {
		return leftTokens;
	}

	public List<TokenSpan> getRightTokens() {
		return rightTokens;
	}
}
