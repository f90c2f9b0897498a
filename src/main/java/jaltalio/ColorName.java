package jaltalio;

/**
 * A color as Simulink names it in ForegroundColor and BackgroundColor, e.g. "lightBlue".
 */
public final class ColorName {
	private final String name;

	private ColorName(String name) {
		this.name = name;
	}

	public static ColorName of(String name) {
		// The text is kept exactly as given, with no check or normalisation. A null name makes
		// toString return null.
		return new ColorName(name);
	}

	public static ColorName fromName(String name) {
		return of(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
