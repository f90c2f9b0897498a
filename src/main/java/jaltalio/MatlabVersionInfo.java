package jaltalio;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The release information of a MATLAB installation, read from {@code VersionInfo.xml} in its
 * root directory, e.g. release R2019a, version 9.6.0.1072779, date "Mar 08 2019".
 */
public class MatlabVersionInfo {

	public final String release;
	public final String version;
	public final Date date;
	/** The known release of this name. */
	public final MatlabRelease matlabRelease;

	private MatlabVersionInfo(String release, String version, Date date, MatlabRelease matlabRelease) {
		this.release = release;
		this.version = version;
		this.date = date;
		this.matlabRelease = matlabRelease;
	}

	/**
	 * Returns null when the root holds no VersionInfo.xml or names a release that is not known.
	 */
	public static MatlabVersionInfo read(Path matlabRoot) throws Exception {
		File file = matlabRoot.resolve("VersionInfo.xml").toFile();
		if (!file.isFile()) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Rejects any DOCTYPE, so the parser reads no DTD or external entity referenced by the
		// file.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(file);
		String release = text(doc, "release");
		MatlabRelease known = MatlabRelease.forLabel(release);
		// An unknown release yields null rather than an exception, so callers report it like a
		// missing file.
		if (known == null) {
			return null;
		}
		// Uses English month abbreviations whatever the system locale, e.g. "Mar 08 2019". A
		// missing date tag gives "" and so a ParseException.
		Date date = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).parse(text(doc, "date"));
		return new MatlabVersionInfo(release, text(doc, "version"), date, known);
	}

	private static String text(Document doc, String tag) {
		return doc.getElementsByTagName(tag).getLength() == 0 ? ""
				: doc.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
