package com.garravik.component.l10n.messages;

import java.util.Locale;

/**
 * The messages shared by the components (buttons, menus, dialog titles), keyed by
 * CommonMessageKey and ComponentMessageKey.
 */
public class CommonMessages extends MessageBundle {

	public CommonMessages(Locale locale) {
		// The base name is this class's fully qualified name.
		super(CommonMessages.class.getName(), locale);
	}
}
