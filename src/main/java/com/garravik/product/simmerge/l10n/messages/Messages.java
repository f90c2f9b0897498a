package com.garravik.product.simmerge.l10n.messages;

import java.util.Locale;

import com.garravik.component.l10n.messages.MessageBundle;

/**
 * The product's messages, keyed by MessageKey.
 */
public class Messages extends MessageBundle {

	public Messages(Locale locale) {
		// As in ComplexMessages, the class name serves as the bundle name.
		super(Messages.class.getName(), locale);
	}
}
