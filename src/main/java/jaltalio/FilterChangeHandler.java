package jaltalio;

/**
 * Keeps the kind and mode radio buttons of a CreateFilterDialog and its FilterState2 in step.
 */
class FilterChangeHandler {

	final CreateFilterDialog owner;

	FilterChangeHandler(CreateFilterDialog owner) {
		this.owner = owner;
	}

	void kindChosen(FilterKind kind) {
		// The state is changed first. The buttons are then set from the state, so they always show
		// the state, not just the click.
		owner.filterState.setKind(kind);
		notifyChanged();
	}

	void modeChosen(FilterMode mode) {
		owner.filterState.setMode(mode);
		notifyChanged();
	}

	/**
	 * Selects the buttons that match the state.
	 */
	void notifyChanged() {
		// Each pair of buttons is set both ways from the state. A null kind or mode leaves both
		// buttons of its pair unselected.
		owner.attributeButton.setSelected(owner.filterState.getKind() == FilterKind.Attribute);
		owner.elementButton.setSelected(owner.filterState.getKind() == FilterKind.Element);
		owner.excludeButton.setSelected(owner.filterState.getMode() == FilterMode.Exclude);
		owner.includeButton.setSelected(owner.filterState.getMode() == FilterMode.Include);
	}
}
