package jaltalio;

/**
 * The text color of a kind of change, given by the name of a {@link LegendColor} as stored in
 * the settings. An unknown name gives black.
 */
public class LabelText extends ColorValue {

	public LabelText(String legendColorName) {
		// Black is the fallback for a name LegendColor does not know.
		super(LegendColor.fromNameOrDefault(legendColorName, LegendColor.black).toColor());
	}
}
