package com.garravik.component.l10n.messages;

/**
 * Keys of the common messages (CommonMessages).
 */
public enum CommonMessageKey {
	/**
	 * Constant names are the property keys, so renaming one breaks its lookup.
	 */
	about,
	apply,
	browse,
	cancel,
	clear,
	clear_all,
	close,
	copy,
	cut,
	documentation,
	done,
	edit,
	error,
	exit,
	file,
	help,
	information,
	license_trial_msg,
	new_,
	no,
	ok,
	paste,
	preferences,
	redo,
	select,
	select_all,
	trial,
	undo,
	view,
	warning,
	yes,
}
