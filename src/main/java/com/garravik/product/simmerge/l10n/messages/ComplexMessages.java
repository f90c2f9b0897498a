package com.garravik.product.simmerge.l10n.messages;

import java.util.Locale;

import com.garravik.component.l10n.messages.MessageBundle;

/**
 * The product's messages that choose their wording from coded arguments (ICU select patterns),
 * keyed by ComplexMessageKey.
 */
public class ComplexMessages extends MessageBundle {

	public ComplexMessages(Locale locale) {
		// The fully qualified class name serves as the bundle name, and the locale picks the
		// translation.
		super(ComplexMessages.class.getName(), locale);
	}
}
