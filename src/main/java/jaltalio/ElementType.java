/*
 * Lists the kinds of model element, each tied to a short code string, and maps a code back to its
 * kind by scanning all constants.
 */
package jaltalio;

public enum ElementType {
	MODEL("MOD"), 
	TOP_SYSTEM("TSYS"),
	SYSTEM("SYS"), 
	STATEFLOW_ABSTRACT_ELEMENT("STAE"),
	BLOCK_PARAMETER_DEFAULTS_ABSTRACT_ELEMENT("BPDAE"),
	BLOCK("BK"), 
	ANNOTATION("AN"), 
	LINE("LN"), 
	STATEFLOW_ELEMENT("STE"), 
	DEFAULTS_BLOCK("DBK"), 
	MASK("MSK"), 
	MASK_PARAMETERS("MSKPS"),
	MASK_PARAMETER("MSKP"),
	SIMULINK_OBJECT("SOBJ"), 
	ACTIVE_CONFIG_SET("ACS"), 
	MODEL_OBJECT("MOBJ"), 
	STRUCTURED_ATTRIBUTE("SATR"), 
	ELEMENT_ARRAY("EARR"), 
	PORT("PRT"), 
	PORTCOUNTS("PRTC"), 
	INSTANCE_DATA("INSTD"), 
	GENERIC_ELEMENT("GE"), 
	BASE_WORKSPACE_VARIABLES("BWV"), 
	MODEL_WORKSPACE_VARIABLES("MWV"); 

	private String code;

	private ElementType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	// Returns the element type with the given code, or null if there is none
	public static ElementType fromCode(String code) {
		// Linear search over values(); an unknown or null code yields null rather than throwing,
		// since equals(null) is false.
		for (ElementType type : ElementType.values()) {
			if (type.code.equals(code))
				return type;
		}
		return null;
	}
}
