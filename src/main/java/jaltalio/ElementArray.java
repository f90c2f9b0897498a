package jaltalio;

/**
 * An Array section: a list of objects, such as the configuration sets of a model.
 */
public class ElementArray extends PropertyElement {

	public ElementArray(ModelSource src) {
		// Everything about the section comes from the source; nothing is added here.
		super(src);
	}
}
