package jaltalio;

import java.awt.Color;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for highlighting the differences between texts in text panes.
 * 
 */
public class DiffHighlighter {

	private static final Logger LOG = LoggerFactory
			.getLogger(DiffHighlighter.class);

	/* Holds the color information that the user has selected for each diff type. */
	private final Color insertColor;
	private final Color changeColor;
	private final Color removeColor;

	/**
	 * Creates a diff highlighter for styling diff details in the UI.
	 * 
	 * @param insertColor
	 *          the color to style inserted content in
	 * @param changeColor
	 *          the color to style text that was changed
	 * @param removeColor
	 *          the color to style text that was deleted
	 */
	public DiffHighlighter(Color insertColor, Color changeColor, Color removeColor) {
		this.insertColor = insertColor;
		this.changeColor = changeColor;
		this.removeColor = removeColor;
	}

	/* Gets or creates a style for the specified status. */
	protected Style getOrCreateStyle(StyledDocument doc, char status) {
		String styleName = String.valueOf(status);
		// Styles are cached in the document under the one-character status, so the colors in force
		// when a style is first created stay for that document, even for a later highlighter.
		Style style = doc.getStyle(styleName);
		if (style == null) {
			style = doc.addStyle(styleName, null);
			switch (status) {
			// The unchanged style has no attributes; applied with replace it clears any earlier
			// highlighting.
			case 'U':
				break;
			case 'I':
				StyleConstants.ColorConstants.setForeground(style, insertColor);
				StyleConstants.setUnderline(style, true);
				break;
			case 'R':
				StyleConstants.ColorConstants.setForeground(style, removeColor);
				StyleConstants.setStrikeThrough(style, true);
				break;
			case 'C':
				StyleConstants.ColorConstants.setBackground(style, changeColor);
				StyleConstants.ColorConstants.setForeground(style, ThemeColors.contrastText(changeColor));
				break;
			default:
				// The empty style is still cached, so an unknown status is logged only once per
				// document.
				LOG.warn("Invalid status in diff String.");
				break;
			}
		}
		return style;
	}

	/**
	 * Styles the whole text of a panel using the user-selected change color
	 * formatting for the given diff type (add/remove/changed).
	 * 
	 * @param textField
	 *          a text panel over which a change should be styled for the UI
	 * @param status
	 *          indicates the type of text change (insert/change/delete/unchanged)
	 */
	public void applyStatus(JTextPane textField, char status) {
		StyledDocument doc = (StyledDocument) textField.getDocument();
		Style style = getOrCreateStyle(doc, status);
		doc.setCharacterAttributes(0, textField.getText().length(), style, true);
	}

	/**
	 * Highlights the differences between the texts of two panels. Texts that are similar
	 * enough are highlighted character by character; otherwise the whole text is marked
	 * as inserted, removed or changed.
	 */
	protected void highlightDiff(JTextPane left, JTextPane right, float threshold) {
		String leftStr = left.getText();
		String rightStr = right.getText();
		
		ExactTextDiff diff = new ExactTextDiff(leftStr, rightStr);
		// Texts at or above the threshold get per-character statuses; below it the whole text gets
		// one status, with an empty side taken as an insertion or a removal.
		if (StringSimilarity.similarity(leftStr, rightStr) >= threshold) {
			applyRuns(left, diff.getLeftTokens());
			applyRuns(right, diff.getRightTokens());
		} else if (leftStr.isEmpty()) {
			applyStatus(right, 'I');
		} else if (rightStr.isEmpty()) {
			applyStatus(left, 'R');
		} else {
			applyStatus(left, 'C');
			applyStatus(right, 'C');
		}
	}

	/**
	 * Styles a panel's text using one status character per text character;
	 * unchanged runs keep their current style.
	 */
	protected void applyStatuses(JTextPane textField, char[] statuses) {
		StyledDocument doc = (StyledDocument) textField.getDocument();
		// One status is expected per text character, for example "UUIIR" styles characters 2 and 3
		// as inserted and 4 as removed.
		int length = statuses.length;
		if (length > 0) {
			char status = statuses[0];
			int start = 0;
			while (start < length) {
				int runLength = runLength(statuses, start, length);
				// Unchanged runs are skipped, so they keep whatever style they already have.
				if (status != 'U') {
					doc.setCharacterAttributes(start, runLength, getOrCreateStyle(doc, status), true);
				}
				start += runLength;
				if (start < length) {
					status = statuses[start];
				}
			}
		}
	}

	/* Counts the equal statuses starting at the given position. */
	private int runLength(char[] statuses, int start, int length) {
		// Example: for "UUIIR" starting at 2, the run is "II" and the count is 2.
		int count = 0;
		char status = statuses[start];
		for (int i = start; i < statuses.length && statuses[i] == status; i++) {
			count++;
		}
		return count;
	}

	/**
	 * Styles the given runs of a panel's text, each with its own status.
	 */
	public void applyRuns(JTextPane textField, List runs) {
		StyledDocument doc = (StyledDocument) textField.getDocument();
		for (TokenSpan run : (List<TokenSpan>) runs) {
			Style style = getOrCreateStyle(doc, run.getOperation());
			// Each run is applied with replace, so overlapping runs end up with the style of the
			// later run.
			doc.setCharacterAttributes(run.getStart(), run.getLength(), style, true);
		}
	}
}
