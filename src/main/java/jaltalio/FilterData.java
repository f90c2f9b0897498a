package jaltalio;

/**
 * Name, kind and mode of a filter as entered in the CreateFilterDialog.
 */
public class FilterData {

	public final String name;
	public final FilterKind kind;
	public final FilterMode mode;

	public FilterData(String name, FilterKind kind, FilterMode mode) {
		this.name = name;
		this.kind = kind;
		this.mode = mode;
	}

	@Override
	public String toString() {
		// For example "Mine (Element, Exclude)".
		return name + " (" + kind + ", " + mode + ")";
	}
}
