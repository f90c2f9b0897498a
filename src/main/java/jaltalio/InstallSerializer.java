/*
 * Reads and writes the install records held by a MatlabInstallManager as an XML file whose root
 * element `matlabinstallations` carries a schema version attribute. hasCurrentVersion streams the
 * file only far enough to read that attribute, so a caller can check a file before load parses it
 * with DOM and hands the resulting list to the manager through setInstalls. save streams the
 * manager's current list back out. A subclass can override parseInstall, writeInstall,
 * writeRelease, getVersion and getFileName to handle another schema and file name. The manager is
 * shared state: load replaces its install list and may set its default install, and save reads
 * both.
 */
package jaltalio;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.garravik.module.platform.Architecture;
import com.garravik.module.util.FileUtil;

public class InstallSerializer {

	/**
	 * Static and shared by every instance; backupFileName uses it to add a year-month-day stamp to
	 * backup names.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	protected final MatlabInstallManager manager;
	/**
	 * Stays null if factory setup fails above; that failure is only logged and construction goes
	 * on.
	 */
	private final DocumentBuilder documentBuilder;
	private final XMLInputFactory inputFactory;
	private final XMLOutputFactory outputFactory;
	
	protected InstallSerializer(MatlabInstallManager manager) {
		this.manager = manager;
		
		DocumentBuilder builder = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
		} catch (Throwable t) {
			MatlabInstallManager.log.error("Unable to create XML transformer and document builder", t);
		}	
		this.documentBuilder = builder;
		
		inputFactory = XMLInputFactory.newFactory();
		// Turns off DTD processing for the streaming reader used by readVersion, in line with the
		// DOM builder refusing DOCTYPE declarations.
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		outputFactory = XMLOutputFactory.newFactory();
	}
	
	/**
	 * Tests whether the given file has the same version as this serializer.
	 * May also catch exceptions and return false if there is no valid file at
	 * the given location.
	 */
	public boolean hasCurrentVersion(File file) {
		// A missing path or a directory gives false without trying to read anything.
		if (!file.isFile()) {
			MatlabInstallManager.log.warn("No file found at location: " + file);
			return false;
		}
		String v = readVersion(file);
		// The version is null when no root element is found, when it lacks the attribute, or when
		// reading failed, and each of these gives false.
		return v != null && v.equals(getVersion());
	}

	public void load(File file) {
		List<MatlabInstall> installs = new ArrayList<MatlabInstall>();
		
		// With no file, nothing is parsed; the null passed below becomes an empty list inside
		// setInstalls.
		if (!file.isFile()) {
			MatlabInstallManager.log.warn("No file found at location: " + file);
			manager.setInstalls((List<MatlabInstall>) null);
			return;
		}
		
		try {
			Document doc = documentBuilder.parse(file);
			
			// Only direct children of the root element are scanned, so entries nested deeper are
			// not read here.
			NodeList nodes = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); ++i) {
				Node node = nodes.item(i);
				// The instanceof check passes over text and comment nodes between elements.
				if ("matlabinstalldata".equals(node.getNodeName()) && node instanceof Element) {
					Element element = (Element) node;
					
					MatlabInstall install = parseInstall(manager, element);
					// parseInstall returns null for an entry without a usable install path, and
					// such entries are dropped.
					if (install != null)
						installs.add(install);
				}
			}
		} catch (Exception e) {
			// Parsing stops at the first failure, but the installs gathered so far are still
			// handed over below; for example, a bad version date in the third entry keeps only the
			// first two.
			MatlabInstallManager.log.error("", e);
		}
		
		manager.setInstalls(installs);
	}
	
	public void save(File file) {
		try {
			// The root version attribute comes from getVersion, so a subclass writes its own
			// version string; exceptions are logged here and not passed on to the caller.
			XmlFiles.write(outputFactory, file, writer -> {
				XMLStreamWriter w = new IndentingXmlWriter(writer, "\n", "     ");
				w.writeStartDocument("UTF-8", "1.0");
				
				w.writeStartElement("matlabinstallations");
				w.writeAttribute("version", getVersion());
				for (MatlabInstall install : manager.getInstalls()) {
					writeInstall(w, install);
				}
				w.writeEndElement();
				
				w.writeEndDocument();
			});
		} catch (Exception e) {
			MatlabInstallManager.log.error("Unable to save Matlab install data", e);
		} 
	}
	
	public String getFileName() {
		// A 64-bit runtime keeps its data in a separate file from other architectures.
		return Architecture.current() == Architecture.AMD64 ? "mi_v2_x64.xml" : "mi_v2.xml";
	}
	
	/**
	 * A single trailing ".xml" is removed before the stamp is added, so "mi_v2.xml" becomes
	 * "mi_v2_<stamp>.xml"; a name without that ending keeps its whole name as the prefix, so
	 * "data" becomes "data_<stamp>.xml".
	 */
	public String backupFileName(String file, Date d) {
		String prefix = file;
		if (prefix.endsWith(".xml")) {
			prefix = file.substring(0, file.length() - ".xml".length());
		}
		return prefix + "_" + dateFormat.format(d) + ".xml";
	}
	
	/**
	 * Schema version written to and expected in the install data file.
	 * 
	 * Compared to the legacy 20090204 schema, installations are saved to disk
	 * in a new file (`mi_v2.xml` instead of `mi.xml`), and the install
	 * filesystem location is stored in a `matlabroot` element, not on the
	 * `matlabinstalldata` element.
	 */
	public String getVersion() {
		return "20171128";
	}
	
	/**
	 * Parses a MatlabInstall from a 'matlabinstalldata' element. Returns null
	 * if the element is invalid in the current version
	 * 
	 * Subclasses can override this to support backwards compatible schemas
	 */
	protected MatlabInstall parseInstall(MatlabInstallManager installManager, Element element) throws ParseException {
		String matlabRoot = null;
		// findChild searches all descendants, not only direct children, and takes the first match
		// in document order.
		Element root = MatlabInstallManager.findChild(element, "matlabroot");
		if (root != null)
			matlabRoot = root.getAttribute("path");
		
		// DOM returns an empty string for an absent attribute, so an element without a path is
		// rejected here.
		if ((matlabRoot == null) || (matlabRoot.isEmpty()))
			return null;
		
		MatlabInstall install = new MatlabInstall(new File(matlabRoot));
		// Boolean.valueOf is true only for "true" in any letter case; an absent attribute reads as
		// false.
		install.setAvailable(Boolean.valueOf(element.getAttribute("isAvailable")).booleanValue());
		// The default is set on the manager while parsing runs, before load hands over the list;
		// if several entries are flagged, the last one wins.
		if (Boolean.valueOf(element.getAttribute("isDefaultInstall")))
			installManager.setDefaultInstall(install);
		
		for (Element versionData : MatlabInstallManager.findChildren(element, "version")) {
			String name = versionData.getAttribute("name");
			String date = versionData.getAttribute("date");
			String release = versionData.getAttribute("release");
			String number = versionData.getAttribute("number");
			// A version element missing any of the four attributes is skipped without notice.
			if (name.length() > 0 && date.length() > 0 && release.length() > 0 && number.length() > 0) {
				// A date that cannot be parsed throws ParseException, which ends the whole load.
				Date d = MatlabVersion.DATE_FORMAT.parse(date);
				SimVersion r = SimVersion.fromString(number);
				// Names are compared case-insensitively and any other name is ignored; a later
				// matching element replaces an earlier one.
				if (name.toLowerCase().equals("matlab"))
					install.setMatlabRelease(new MatlabVersion(name, release, d, r));
				else if (name.toLowerCase().equals("simulink"))
					install.setSimulinkRelease(new MatlabVersion(name, release, d, r));
			}
		}

		return install;
	}
	
	protected void writeInstall(XMLStreamWriter writer, MatlabInstall install) throws XMLStreamException {
		if (install == null)
			return;
		
		writer.writeStartElement("matlabinstalldata");
		writer.writeAttribute("isAvailable", Boolean.toString(install.isAvailable()));
		
		// Only a true flag is written; leaving it out is read back as false by parseInstall.
		if (install.equals(manager.getDefaultInstall())) {
			writer.writeAttribute("isDefaultInstall", Boolean.toString(true));
		}
		
		String path = FileUtil.pathString(install.getInstallPath());
		// The path goes on a child element, which is the layout parseInstall expects for this
		// schema.
		writer.writeEmptyElement("matlabroot");
		writer.writeAttribute("path", path);
		
		// writeRelease skips null, so an install without a release writes no version element.
		writeRelease(writer, install.getMatlabRelease());
		writeRelease(writer, install.getSimulinkRelease());
		writer.writeEndElement();
	}

	protected void writeRelease(XMLStreamWriter writer, MatlabVersion matlabVersion) throws XMLStreamException {
		if (matlabVersion == null)
			return;
		
		// Attributes written after writeEmptyElement belong to that empty element.
		writer.writeEmptyElement("version");
		// Uses the same DATE_FORMAT that parseInstall uses, so written dates read back unchanged.
		writer.writeAttribute("date", MatlabVersion.DATE_FORMAT.format(matlabVersion.getDate()));
		writer.writeAttribute("name", matlabVersion.getName());
		writer.writeAttribute("number", matlabVersion.getVersion().toString());
		writer.writeAttribute("release", matlabVersion.getRelease());
	}
	
	private final String readVersion(File file) {
		try {
			// Stops at the first `matlabinstallations` start element and returns its version
			// attribute without reading the rest of the file; other start elements before it are
			// passed over.
			return XmlFiles.read(inputFactory, file, reader -> {
				while (reader.hasNext()) {
					int event = reader.next();
					switch(event) {
					case XMLEvent.START_ELEMENT:
						if ("matlabinstallations".equals(reader.getLocalName()))
							return reader.getAttributeValue(null, "version");
					}
				}
				return null;
			});
		} catch (Exception e) {
			MatlabInstallManager.log.warn("Unable to verify serialized version: " + file, e);
			// Any read failure becomes null, which hasCurrentVersion treats as a version mismatch.
			return null;
		}
	}

}
