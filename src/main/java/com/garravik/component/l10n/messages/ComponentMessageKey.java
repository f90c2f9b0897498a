package com.garravik.component.l10n.messages;

/**
 * Keys of the messages of the shared UI components; their texts are in CommonMessages.
 */
public enum ComponentMessageKey {
	about_product,
	add,
	/**
	 * Names shared with CommonMessageKey look up the same text, since lookup goes by name.
	 */
	apply,
	browse,
	cancel,
	clear,
	clear_all,
	collapse_all,
	delete,
	error,
	expand_all,
	export,
	file_not_found,
	import_,
	new_,
	not_available,
	ok,
	redo,
	refresh,
	remove,
	revert,
	search,
	select,
	select_all,
	select_file,
	undo,
	warning,
}
