package jaltalio;

/**
 * The highlights that mark changes in the models open in Simulink, one per highlight scheme, with
 * colors from the settings. Blocks use the user schemes (user1 added, user2 deleted, user3
 * changed, user4 and user5 for the element shown); lines and bus-like blocks use the find, unique,
 * different and error schemes. Simulink has only five user schemes, so the block conflict colors
 * go to the fade scheme, which the program does not use otherwise.
 */
public class HighlightColors {
	/** Neutral black on white, which resets an element's highlight. */
	public static final ColorSpec blackWhiteScheme = new ColorSpec(ColorSlot.none, ColorName.of("black"),
			ColorName.of("white"));
	/** Neutral black on white for the default scheme. */
	public static final ColorSpec defaultScheme = new ColorSpec(ColorSlot.standard, ColorName.of("black"),
			ColorName.of("white"));

	/**
	 * Made on the first getInstance call from the settings of that moment; later changes to the
	 * settings are not read again.
	 */
	private static HighlightColors instance;

	public final ColorSpec user1Highlight;
	public final ColorSpec user2Highlight;
	public final ColorSpec user3Highlight;
	public final ColorSpec user4Highlight;
	public final ColorSpec user5Highlight;
	public final ColorSpec findHighlight;
	public final ColorSpec uniqueHighlight;
	public final ColorSpec differentHighlight;
	public final ColorSpec redWhiteHighlight;
	public final ColorSpec errorHighlight;

	private HighlightColors(SimDiffSettings s) {
		user1Highlight = spec(ColorSlot.user1, s.blockAddedFGColor, s.blockAddedBGColor);
		user2Highlight = spec(ColorSlot.user2, s.blockDeletedFGColor, s.blockDeletedBGColor);
		user3Highlight = spec(ColorSlot.user3, s.blockChangedFGColor, s.blockChangedBGColor);
		user4Highlight = spec(ColorSlot.user4, s.blockHiliteFGColor, s.blockHiliteBGColor);
		// The same two settings as user4 in swapped roles: the highlight background as foreground
		// and the foreground as background.
		user5Highlight = spec(ColorSlot.user5, s.blockHiliteBGColor, s.blockHiliteFGColor);
		// Find, unique and different take the block background color for both foreground and
		// background.
		findHighlight = spec(ColorSlot.find, s.blockAddedBGColor, s.blockAddedBGColor);
		uniqueHighlight = spec(ColorSlot.unique, s.blockDeletedBGColor, s.blockDeletedBGColor);
		differentHighlight = spec(ColorSlot.different, s.blockChangedBGColor, s.blockChangedBGColor);
		redWhiteHighlight = spec(ColorSlot.fade, s.blockConflictFGColor, s.blockConflictBGColor);
		errorHighlight = spec(ColorSlot.error, s.lineConflictFGColor, s.lineConflictBGColor);
	}

	/**
	 * Each setting's value is read once, here, and must be a String; any other type fails the cast
	 * with a ClassCastException.
	 */
	private static ColorSpec spec(ColorSlot slot, LastDirectoryProperty fg, LastDirectoryProperty bg) {
		return new ColorSpec(slot, ColorName.of((String) fg.getValue()), ColorName.of((String) bg.getValue()));
	}

	/**
	 * Synchronized so that threads calling it at the same time share one instance.
	 */
	public static synchronized HighlightColors getInstance() {
		if (instance == null) {
			instance = new HighlightColors(SimDiffSettings.getInstance());
		}
		return instance;
	}

	/** Sets the color of added elements. */
	public void setPrimaryColor(LegendColor color) {
		// Changes only user1Highlight; findHighlight, built from the added colors, keeps its
		// color.
		user1Highlight.setPrimaryColor(ColorName.of(color.name()));
	}

	/** Sets the color of deleted elements. */
	public void setSecondaryColor(LegendColor color) {
		user2Highlight.setPrimaryColor(ColorName.of(color.name()));
	}

	/** Sets the color of changed elements. */
	public void setTertiaryColor(LegendColor color) {
		user3Highlight.setPrimaryColor(ColorName.of(color.name()));
	}
}
