/*
 * Records a failed merge with the element's label and, when known, the parameter names being set.
 * The two constructors that take a cause record a PARAMS_UPDATE action. The one that takes only a
 * message records a DELETE action with no label.
 */
package jaltalio;

public class ParamsMergeFailure extends MergeException {

    private final String name;
    private final String paramNames[];

    public ParamsMergeFailure(ElementType2 elementType, String label, String paramNames[], Throwable cause) {
    	super(ActionType2.PARAMS_UPDATE, elementType, cause);
        this.name = label;
        this.paramNames = paramNames;
    }

    public ParamsMergeFailure(ElementType2 elementType, String label, Throwable cause) {
    	super(ActionType2.PARAMS_UPDATE, elementType, cause);
        this.name = label;
        paramNames = null;
    }

    public ParamsMergeFailure(ElementType2 elementType, String message) {
    	super(ActionType2.DELETE, elementType, message);
        name = null;
        paramNames = null;
    }
}
