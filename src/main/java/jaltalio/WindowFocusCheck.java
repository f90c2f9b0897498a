package jaltalio;

/**
 * How a window title is matched when a Simulink or Stateflow window is searched for.
 */
public enum WindowFocusCheck {
	/** The Stateflow machine dialog, whose title starts with "Machine". */
	MACHINE(true),
	/** The Ports and Data Manager of one object, by its full title. */
	PORTS_MANAGER(false),
	/** The Model Explorer, whose title may carry more after "Model Explorer". */
	MODEL_EXPLORER(true),
	/** One of the title variants the caller builds, by its full title. */
	TITLE_VARIANTS(false);

	private final boolean prefix;

	WindowFocusCheck(boolean prefix) {
		this.prefix = prefix;
	}

	public boolean matches(String title, String candidate) {
		// The title is the window's title and the candidate the text searched for. MODEL_EXPLORER
		// accepts "Model Explorer - x" for "Model Explorer".
		return prefix ? title.startsWith(candidate) : title.equals(candidate);
	}
}
