package jaltalio;

/**
 * Hides the attributes that filters exclude from the comparison.
 */
class SeparatorListener implements AttributeListener {

	@Override
	public boolean accepts(Object row) {
		// Rows other than attribute changes are always shown.
		return !(row instanceof AttributeChange) || !((AttributeChange) row).isHidden();
	}
}
