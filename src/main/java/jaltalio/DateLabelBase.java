package jaltalio;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;

import com.ibm.icu.text.DateFormat;

/**
 * A captioned value of a details panel: a caption label and a value label.
 */
public abstract class DateLabelBase {

	private final JLabel label;
	private final JLabel value = new JLabel();

	protected DateLabelBase(String caption) {
		this.label = new JLabel(caption);
	}

	/**
	 * The caption.
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * Returns the value label typed as a JComponent; callers only place it in a layout.
	 */
	public JComponent getValueComponent() {
		return value;
	}

	public void setValue(String text) {
		value.setText(text);
	}

	public void clear() {
		// Same as setDate(null): the label stays in the layout with empty text.
		value.setText("");
	}

	/**
	 * Greys the caption and value out when inactive.
	 */
	public void setActive(boolean active) {
		label.setEnabled(active);
		value.setEnabled(active);
	}

	public void setDate(Date date) {
		showDate(date);
	}

	/**
	 * Shows the date in the medium format, or nothing for null.
	 */
	protected void showDate(Date date) {
		// A new formatter is made on each call, in the default locale, so the text follows the
		// locale current at that moment.
		setValue(date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
	}
}
