/*
 * Renders a two-sided string diff as HTML fragments. diffToHtml gets token spans from TextDiffs.
 * buildDiffHtml can clip long text around the first difference and rebase the spans onto the
 * clipped text. buildResultDocument turns each span into a text node whose CSS class marks it as
 * deleted, inserted or changed, after LineBreakHtml escapes the text and adds break tags.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringDiffHtml {
	private static final Logger LOG = LoggerFactory.getLogger(StringDiffHtml.class);
	
	public static DiffPair diffToHtml(String left, String right, boolean clip, int clipThreshold) {
		DiffPair result = null;
		
		// Null inputs are diffed as empty strings.
		if(left==null) {
			left = new String();
		}
		
		if(right==null) {
			right = new String();
		}
		
		try {
			String inputLeft = left;
			String inputRight = right;
			StringDiff stringDiff = TextDiffs.createDiff(inputLeft, inputRight);
			result = buildDiffHtml(stringDiff, inputLeft, inputRight, clip, clipThreshold);
		} catch(Exception ex) {
			LOG.error("Unexpected error found while computing string diff for HTML report.", ex);
		}
		
		return result;
	}
	
	private static DiffPair buildDiffHtml(StringDiff stringDiff, String left, String right, boolean clip, int clipThreshold) {
		List<TokenSpan> a = stringDiff.getLeftTokens();
		List<TokenSpan> b = stringDiff.getRightTokens();
		
		int aLen = left.length();
		int bLen = right.length();

		// Clipping starts once either side exceeds clipThreshold, and both sides are then clipped
		// from the same start.
		if(clip) {
			// Clip long strings

			if(aLen > clipThreshold || bLen > clipThreshold) {
				// Will clip

				int i, j = 0;

				// skip common prefix
				for(i = 0; i < a.size() && j < b.size(); ) {
					// Walks both span lists while both current spans are unchanged, advancing the
					// one that ends first, or both when they end together.
					if(a.get(i).getOperation() != 'U' || b.get(j).getOperation() != 'U')
						break;

					// E.g. a = U(0,5) I(5,3) and b = U(0,5) R(5,2) both end at 5, so both advance,
					// and the loop then stops at I.
					int ab = a.get(i).getStart() + a.get(i).getLength();
					int bb = b.get(j).getStart() + b.get(j).getLength();

					if(ab == bb) {
						i++;
						j++;
					} else if(ab < bb) {
						i++;
					} else {
						j++;
					}
				}

				// The first difference is taken as the later of the two current span starts.
				int start = 0;

				if(i < a.size())
					start = a.get(i).getStart();
				if(j < b.size())
					start = Math.max(start, b.get(j).getStart());

				// Up to two characters of shared context are kept before the first difference,
				// e.g. a difference at 10 gives clipBefore 2 and start 8.
				int clipBefore = Math.min(2, start);
				start -= clipBefore;

				StringBuilder sbLeft = new StringBuilder();
				StringBuilder sbRight = new StringBuilder();

				List<TokenSpan> a2 = new ArrayList<>();
				List<TokenSpan> b2 = new ArrayList<>();

				// Length of the leading ellipsis, if any
				int offset = 0;

				// When text is cut off in front, each side gets '...' and an unchanged span
				// covering it plus the kept context, and later spans shift right by an offset of
				// 3.
				if(start > 0) {
					// Add elided information and offset diffs to match

					sbLeft.append("...");
					sbRight.append("...");

					TokenSpan t = new TokenSpan(0, clipBefore + 3);
					t.setOperation('U');
					a2.add(t);

					t = new TokenSpan(0, clipBefore + 3);
					t.setOperation('U');
					b2.add(t);

					offset = 3;
				} else if(clipBefore > 0) {
					// Here start was 1 or 2, so nothing is cut, and the kept context gets its own
					// unchanged span.
					TokenSpan t = new TokenSpan(0, clipBefore);
					t.setOperation('U');
					a2.add(t);

					t = new TokenSpan(0, clipBefore);
					t.setOperation('U');
					b2.add(t);
				}

				// With threshold 20, length 50 and start 8, end is 28, so the left side keeps
				// characters 8 to 27.
				int end = Math.min(start + clipThreshold, aLen);
				sbLeft.append(left.substring(start, end));
				
				for(; i < a.size(); i++) {
					if(a.get(i).getStart() >= end)
						break;

					// Spans are cut to the window: p skips context already covered by the leading
					// span and l stops at end, so a span at 10 moves to 10 - 8 + 3 = 5.
					int p = Math.max(a.get(i).getStart(), start + clipBefore);
					int l = Math.min(a.get(i).getStart() + a.get(i).getLength(), end) - p;
					l = Math.min(l, a.get(i).getLength());

					TokenSpan t = new TokenSpan(p - start + offset, l);
					t.setOperation(a.get(i).getOperation());
					a2.add(t);
				}

				// The trailing '...' span starts right after the kept text, at 28 - 8 + 3 = 23 in
				// the example, which makes the clipped string 26 long.
				if(end < aLen) {
					sbLeft.append("...");
					TokenSpan t = new TokenSpan(end - (start - offset), 3);
					t.setOperation('U');
					a2.add(t);
				}

				end = Math.min(start + clipThreshold, bLen);
				// The right side is clipped with the same start so that both windows line up.
				sbRight.append(right.substring(start, end));

				for(; j < b.size(); j++) {
					if(b.get(j).getStart() >= end)
						break;

					int p = Math.max(b.get(j).getStart(), start + clipBefore);
					int l = Math.min(b.get(j).getStart() + b.get(j).getLength(), end) - p;
					l = Math.min(l, b.get(j).getLength());

					TokenSpan t = new TokenSpan(p - start + offset, l);
					t.setOperation(b.get(j).getOperation());
					b2.add(t);
				}

				if(end < bLen) {
					sbRight.append("...");
					TokenSpan t = new TokenSpan(end - (start - offset), 3);
					t.setOperation('U');
					b2.add(t);
				}

				left = sbLeft.toString();
				right = sbRight.toString();

				a = a2;
				b = b2;
			}
		}

		return new DiffPair(buildResultDocument(left, a), buildResultDocument(right, b));
	}
	
	private static DiffPart buildResultDocument(String src, List<TokenSpan> diff) {
		HtmlFragment dest = new HtmlFragment();
		
		WrapPolicy wrapPolicy = new WrapPolicy();
		
		for(TokenSpan tokenSpan : diff) {
			int pos = tokenSpan.getStart();
			int len = tokenSpan.getLength();
			char op = tokenSpan.getOperation();
			
			// After clipping, spans index the clipped string rather than the input.
			String text = src.substring(pos, pos + len);
			dest.add(toTextNode(text, attrClassFor(op), wrapPolicy));
		}
		
		return dest;
	}

	private static HtmlTextNode toTextNode(String text, String attrClass, WrapPolicy wrapPolicy) {
		// The text is HTML-escaped and its line breaks become br tags before it is wrapped in a
		// node.
		HtmlTextNode node = new HtmlTextNode(new TextNode(LineBreakHtml.toHtmlWithWbr(text, wrapPolicy)));
		
		if(attrClass != null) {
			node.addClass(attrClass);
		}
		
		return node;
	}
	
	private static String attrClassFor(char tokenType) {
		String attrClass = null;
		
		// Any other operation, such as unchanged U, gets no class.
		switch(tokenType) {
		case 'R':
			attrClass = "textdiff-attr-deleted";
			break;
		case 'I':
			attrClass = "textdiff-attr-inserted";
			break;
		case 'C':
			attrClass = "textdiff-attr-changed";
			break;
		default:
			break;
		}
		
		return attrClass;
	}
}
