/*
 * Exception for a failed merge action that records an action kind and an element type. create
 * derives both from the action's class and uses UNKNOWN for classes it does not list. getMessage
 * adds details taken from the cause to the message.
 */
package jaltalio;

public class MergeException extends Exception {

	private final ActionType2 kind;
	private final ElementType2 elementType;

	/**
	 * Uses an empty message, so getMessage shows only the text derived from the cause.
	 */
	public static MergeException create(MergeAction action, Throwable cause) {
		return create(action, "", cause);
	}

	public static MergeException create(MergeAction action, String msg, Throwable cause) {
		ActionType2 kind = ActionType2.UNKNOWN;
		// Only annotation, block and line actions get a kind; Stateflow and transition actions
		// keep UNKNOWN here but still get an element type below.
		if (action instanceof CopyAnnotationAction || action instanceof CopyBlockAction || action instanceof CopyLineAction) {
			kind = ActionType2.COPY;
		} else if (action instanceof DeleteAnnotationAction || action instanceof DeleteBlockAction || action instanceof DeleteLineAction) {
			kind = ActionType2.DELETE;
		} else if (action instanceof OverwriteBlockAction) {
			kind = ActionType2.OVERWRITE;
		} else if (action instanceof UpdateAnnotationAction || action instanceof UpdateSubsystemBlockAction || action instanceof UpdateLineAction) {
			kind = ActionType2.PARAMS_UPDATE;
		}

		ElementType2 elementType = ElementType2.UNKNOWN;
		if (action instanceof CopyAnnotationAction || action instanceof DeleteAnnotationAction || action instanceof UpdateAnnotationAction) {
			elementType = ElementType2.ANNOTATION;
		} else if (action instanceof CopyBlockAction || action instanceof DeleteBlockAction || action instanceof OverwriteBlockAction || action instanceof UpdateSubsystemBlockAction) {
			elementType = ElementType2.BLOCK;
		} else if (action instanceof CopyLineAction || action instanceof DeleteLineAction || action instanceof UpdateLineAction) {
			elementType = ElementType2.LINE;
		} else if (action instanceof CopyStateflowElementAction || action instanceof DeleteStateflowElementAction || action instanceof UpdateStateflowElement) {
			elementType = ElementType2.STATEFLOW_ELEMENT;
		} else if (action instanceof CopyStateflowTransitionAction || action instanceof DeleteTransitionAction || action instanceof UpdateTransition) {
			elementType = ElementType2.TRANSITION;
		}

		return new MergeException(kind, elementType, msg, cause);
	}

	public MergeException(ActionType2 kind, ElementType2 elementType, String msg, Throwable cause) {
		super(msg, cause);
		this.kind = kind;
		this.elementType = elementType;
	}

	public MergeException(ActionType2 kind, ElementType2 elementType, Throwable cause) {
		this(kind, elementType, "", cause);
	}

	public MergeException(ActionType2 kind, ElementType2 elementType, String msg) {
		this(kind, elementType, msg, null);
	}

	@Override
	public String getMessage() {
		String failures = "";
		if (getCause() instanceof MergeFailure) {
			MergeFailure failure = (MergeFailure) getCause();
			failures = "'" + failure.getName() + "' failed: " + failure.getReason();
		} else if (getCause() instanceof UndoDataException) {
			failures = ((UndoDataException) getCause()).getUndoErrorText();
		} else if (getCause() instanceof MergeException2) {
			return "Cannot merge Area annotations on MATLAB <R2015b";
		}

		return super.getMessage() + failures;
	}

	public ActionType2 getKind() {
		return kind;
	}

	public ElementType2 getElementType() {
		return elementType;
	}

}
