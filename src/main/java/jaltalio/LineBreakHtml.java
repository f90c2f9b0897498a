package jaltalio;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.regex.Pattern;

public class LineBreakHtml {

	private static final Pattern BR_PATTERN = Pattern.compile(Pattern.quote("!{placeholder_br}"));
	private static final Pattern WBR_PATTERN = Pattern.compile(Pattern.quote("!{placeholder_wbr}"));

	/**
	 * Converts runs of \r and \n characters into a single &lt;br&gt; and adds &lt;wbr&gt; tags
	 * where the default wrap policy allows a break.
	 * @param string
	 * @return HTML with &lt;br&gt; and &lt;wbr&gt; tags
	 */
	public static String toHtml(String string) {
		return toHtmlWithWbr(string, new WrapPolicy());
	}

	/**
	 * Converts runs of \r and \n characters into a single &lt;br&gt; and adds &lt;wbr&gt; tags
	 * where the given wrap policy allows a break.
	 * @param string
	 * @return HTML with &lt;br&gt; tags and optional &lt;wbr&gt; tags
	 */
	public static String toHtmlWithWbr(String string, WrapPolicy wbrPolicy) {
		// Line breaks and wrap points become placeholders before escaping, so the real tags are
		// added only after escapeHtml and are not themselves escaped.
		if (string == null) return null;
		StringBuilder sb = new StringBuilder();
		StringCharacterIterator iter = new StringCharacterIterator(string);
		char cur = iter.current();
		while (cur != CharacterIterator.DONE){
			char next = iter.next();
			
			// The wrap check runs on the first character of a line-break run too, so a <wbr> may
			// come before a <br>.
			if (wbrPolicy.allowsBreakBefore(cur)){
				sb.append("!{placeholder_wbr}");
			}
			if (isLineBreak(cur)){
				// Consecutive \r and \n characters, such as "\r\n\n", collapse into one <br>.
				while (isLineBreak(next)){
					next = iter.next();
				}
				sb.append("!{placeholder_br}");
			} else {
				sb.append(cur);
			}
			cur = next;
		}

		String escaped = TextUtil.escapeHtml(sb.toString());
		escaped = BR_PATTERN.matcher(escaped).replaceAll("<br>");
		return WBR_PATTERN.matcher(escaped).replaceAll("<wbr>");
	}

	private static boolean isLineBreak(char ch) {
		return (ch == '\r' || ch == '\n');
	}
}
