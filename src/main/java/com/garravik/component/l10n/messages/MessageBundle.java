package com.garravik.component.l10n.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized message texts of one resource bundle, looked up by key name.
 */
public abstract class MessageBundle {
	private final ResourceBundle bundle;

	/**
	 * Loads the bundle of the base name (a properties resource on the class path) for the locale,
	 * falling back to the English base resource.
	 */
	protected MessageBundle(String baseName, Locale locale) {
		// Throws MissingResourceException when no bundle of the base name exists for any locale.
		this.bundle = ResourceBundle.getBundle(baseName, locale);
	}

	/**
	 * @throws MissingResourceException if the bundle has no text for the key
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}

	/**
	 * The text of the key's constant name.
	 *
	 * @throws MissingResourceException if the bundle has no text for the key
	 */
	public String getString(Enum<?> key) {
		// Keys are the exact constant names, e.g. new_ and import_ with their underscores.
		return getString(key.name());
	}
}
