package jaltalio;

/**
 * A working copy of a tag, edited in the tag table without touching the registered tag until the
 * table is saved.
 */
class EditableTag extends Tag {

	EditableTag(Tag tag) {
		// Takes the name, description and colour from the tag when it is created.
		super(tag.getName(), tag.getDescription(), tag.getColor());
	}
}
