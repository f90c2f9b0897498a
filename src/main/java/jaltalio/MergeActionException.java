package jaltalio;

/**
 * A copy into the merged model failed.
 */
public class MergeActionException extends MergeException {

	public MergeActionException(ElementType2 elementType, String message) {
		super(ActionType2.COPY, elementType, message);
	}

	public MergeActionException(ElementType2 elementType, String element, String parent, Throwable cause) {
		// Always reported as a COPY action; element and parent go into the text as given, and the
		// text ends with a space after the period.
		super(ActionType2.COPY, elementType, "Unable to copy " + element + " into " + parent + ". ", cause);
	}
}
