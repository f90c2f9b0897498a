package jaltalio;

/**
 * Shows a row of the attribute tab when every filter active in the tab accepts it.
 */
class ExpansionListener implements AttributeListener {

	final AttributePanel owner;

	ExpansionListener(AttributePanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean accepts(Object row) {
		// An empty list accepts every row; each entry must be an AttributeListener.
		for (Object filter : owner.expandedPaths) {
			if (!((AttributeListener) filter).accepts(row)) {
				return false;
			}
		}
		return true;
	}
}
