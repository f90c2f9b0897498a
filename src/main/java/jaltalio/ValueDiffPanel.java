package jaltalio;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import com.garravik.product.simmerge.MergeContext;

/**
 * Value comparison dialog showing the texts of two versions of a value side by side, with their
 * differences highlighted in the configured change colors.
 */
@SuppressWarnings("serial")
public class ValueDiffPanel extends ComparePanel {

	/** Texts at least this similar are highlighted character by character. */
	private static final float SIMILARITY_THRESHOLD = 0.35f;

	/**
	 * Both panes are created in createContentPanel, which must run before perform.
	 */
	private JTextPane leftText;
	private JTextPane rightText;

	public ValueDiffPanel(Window parent, AttributeChange change, MergeContext mode, CompareOptions compareType) {
		super(parent, change, mode, compareType);
	}

	@Override
	protected JPanel createContentPanel() {
		leftText = createTextPane();
		rightText = createTextPane();
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.add(new JScrollPane(leftText));
		panel.add(new JScrollPane(rightText));
		return panel;
	}

	private JTextPane createTextPane() {
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		return pane;
	}

	/** Shows the values of the chosen pair of versions and highlights their differences. */
	@Override
	protected boolean perform() {
		leftText.setText(textOf(getPrimaryDiffModel()));
		rightText.setText(textOf(getSecondaryDiffModel()));
		// Styles are cleared after the new text is set, so the highlighter starts from plain text
		// and no marks from an earlier pair remain.
		clearStyles(leftText);
		clearStyles(rightText);
		// Always reports success; showing two values has no failure case here.
		createHighlighter().highlightDiff(leftText, rightText, SIMILARITY_THRESHOLD);
		return true;
	}

	/** The text of a value; a version without the value shows nothing. */
	private static String textOf(AnnotationInfo value) {
		// Null stands for a version lacking the value. It shows as an empty pane instead of
		// failing.
		return value == null ? "" : value.getText();
	}
}
