package jaltalio;

/**
 * One entry of the manifest.json that the MATLAB print script writes: a printed SVG file and the
 * Stateflow chart, subchart or state it shows.
 */
public class ScreenshotRecord {
	public final int sn;
	public final String elapsed;
	public final String filePath;
	public final String name;
	public final String sid;
	public final String ssid;
	public final String className;
	/** MATLAB's message when printing went wrong; blank otherwise. */
	public final String statusMessage;

	public ScreenshotRecord(int sn, String elapsed, String filePath, String name, String sid, String ssid,
			String className, String isSubchart, String pos, String path, String statusMessage) {
		this.sn = sn;
		this.elapsed = elapsed;
		this.filePath = filePath;
		this.name = name;
		this.sid = sid;
		this.ssid = ssid;
		this.className = className;
		this.statusMessage = statusMessage;
	}

	@Override
	public String toString() {
		// For example, sn 3, class State, sid 12, ssid 5 and name Idle give "#3 State 12:5 Idle ->
		// a.svg".
		return "#" + sn + " " + className + " " + sid + ":" + ssid + " " + name + " -> " + filePath;
	}
}
