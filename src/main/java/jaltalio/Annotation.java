package jaltalio;

/**
 * A Simulink annotation: a text note, an area or an image in a system. The "Name" attribute holds
 * its plain text and "Text" its rich text, if any.
 */
public class Annotation extends Annotation2 implements ModelContainer {

	public Annotation(ModelSource src) {
		super(src);
		addAll(src);
	}

	@Override
	public String getTypeName() {
		return "Annotation";
	}

	@Override
	public String getName() {
		Attribute name = getAttribute("Name");
		// An annotation without a Name attribute gets the empty name, never null.
		return name == null ? "" : name.getValue().getText();
	}

	@Override
	public String getLabel() {
		// Line breaks become spaces so the label stays on one line; for example "a\nb" shows as "a
		// b".
		return escape(getName().replaceAll("\\n", " "));
	}

	@Override
	public Attribute getTlAttribute() {
		return getAttribute("Name");
	}

	/** The rich text of the annotation, or null. */
	public String getText() {
		Attribute text = getAttribute("Text");
		return text == null ? null : text.getValue().getText();
	}

	public AnnotationType getType() {
		return AnnotationType.forName(getProperties().getValue("AnnotationType"));
	}

	public AnnotationType getAnnotationType() {
		return getType();
	}

	public AnnotationType getMode() {
		return getType();
	}

	/** The kind of the annotation as a property whose value and type are the kind's name. */
	public Property getProperty() {
		AnnotationInfo kind = getType().getValue();
		// Flagged COMPUTED: the property is built on each call, not stored in the model.
		return new Property("AnnotationType", kind, PropertyFlags.COMPUTED, kind);
	}

	public Property getOwner() {
		return getProperty();
	}

	public ModelElement getElement() {
		return this;
	}

	/** The position of the annotation, as left, top, right and bottom. */
	public Attribute getPosition() {
		return findAttribute("Position");
	}

	public Attribute getGeometry() {
		return getPosition();
	}

	/** Whether another annotation of the system lies at the same position. */
	public boolean isStacked() {
		Attribute position = getPosition();
		// Without a position, or outside a system, there is nothing to stack on.
		if (position == null || !(getParent() instanceof SystemElement)) {
			return false;
		}
		for (Object o : ((SystemElement) getParent()).getAnnotations()) {
			Annotation other = (Annotation) o;
			// Skips itself by identity, and another annotation without a position is compared
			// against null.
			if (other != this && position.getValue().matches(other.getPosition() == null ? null
					: other.getPosition().getValue())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the annotation runs MATLAB code when it is clicked, loaded or deleted. */
	public boolean isProtected() {
		return getAttribute("ClickFcn") != null || getAttribute("LoadFcn") != null
				|| getAttribute("DeleteFcn") != null;
	}
}
