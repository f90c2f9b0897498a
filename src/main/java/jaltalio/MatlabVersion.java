package jaltalio;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A product release of an installation, e.g. MATLAB R2019a, version 9.6, of a given date.
 */
public class MatlabVersion {

	/** Format of the release date in the install data file. */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	private final String name;
	private final String release;
	private final Date date;
	private final SimVersion version;

	/**
	 * Nothing is validated; null arguments are stored and returned as they are.
	 */
	public MatlabVersion(String name, String release, Date date, SimVersion version) {
		this.name = name;
		this.release = release;
		this.date = date;
		this.version = version;
	}

	/** The product, "MATLAB" or "Simulink". */
	public String getName() {
		return name;
	}

	/** The release name, e.g. "R2019a". */
	public String getRelease() {
		return release;
	}

	public Date getDate() {
		return date;
	}

	public SimVersion getVersion() {
		return version;
	}

	@Override
	public String toString() {
		// E.g. "MATLAB R2019a (9.6)"; a null version prints as "null".
		return name + " " + release + " (" + version + ")";
	}
}
