package jaltalio;

/**
 * A section that may have no name of its own; it is then called by its section name.
 */
public abstract class AnonymousElement extends ArrayNodeFactory {

	protected AnonymousElement(ModelSource src) {
		super(src);
		// Runs after the super constructor has called parse on the source.
		addAll(src);
	}

	@Override
	public String getName() {
		Attribute name = getAttribute("Name");
		// No Name attribute: the section name stands in.
		return name == null ? section : name.getValue().getText();
	}
}
