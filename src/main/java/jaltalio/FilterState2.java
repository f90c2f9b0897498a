package jaltalio;

/**
 * The kind and mode chosen so far in a CreateFilterDialog.
 */
class FilterState2 {

	/**
	 * A new dialog starts with an attribute filter in exclude mode.
	 */
	private FilterKind kind = FilterKind.Attribute;
	private FilterMode mode = FilterMode.Exclude;

	FilterState2(CreateFilterDialog owner) {
	}

	FilterKind getKind() {
		return kind;
	}

	void setKind(FilterKind kind) {
		this.kind = kind;
	}

	FilterMode getMode() {
		return mode;
	}

	void setMode(FilterMode mode) {
		this.mode = mode;
	}
}
