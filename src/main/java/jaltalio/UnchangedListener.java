package jaltalio;

/**
 * Hides the attributes whose value is the same in every model.
 */
class UnchangedListener implements AttributeListener {

	@Override
	public boolean accepts(Object row) {
		return !(row instanceof AttributeChange) || !((AttributeChange) row).isUnchanged();
	}
}
