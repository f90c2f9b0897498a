package jaltalio;

/**
 * Notified of the input of a {@link SearchBox}.
 */
public interface SearchListener {

	/** The search text changed; an empty text means no search. */
	void searchTextChanged(String text);

	/** The user asked for the next match of the text. */
	void findNext(String text);

	/** The user asked for the previous match of the text. */
	void findPrevious(String text);
}
