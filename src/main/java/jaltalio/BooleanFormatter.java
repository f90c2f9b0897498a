/*
 * Turns a Boolean cell value into localized yes or no text, and null into an empty string; any
 * other type fails the cast.
 */
package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKey;

/** Formats boolean values as localized yes/no text. */
class BooleanFormatter extends TableCellFormatter {

	@Override
	protected String format(Object value) {
		if (value == null) {
			return "";
		}
		Boolean b = (Boolean) value;
		return b.booleanValue() ? LocalizedMessages.translateGlobal(CommonMessageKey.yes)
				: LocalizedMessages.translateGlobal(CommonMessageKey.no);
	}

}
