package jaltalio;

/**
 * A manifest entry for a printed Simulink system, known by its SID and block type.
 */
public class BoxScreenshotRecord extends ScreenshotRecord {
	public final String type;

	public BoxScreenshotRecord(int sn, String elapsed, String filePath, String name, String sid, String type,
			String statusMessage) {
		// A system record has only the SID and the type; the five other element fields stay null.
		super(sn, elapsed, filePath, name, sid, null, null, null, null, null, statusMessage);
		this.type = type;
	}

	@Override
	public String toString() {
		return "#" + sn + " " + type + " " + sid + " " + name + " -> " + filePath;
	}
}
