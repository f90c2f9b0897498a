/*
 * Reads and writes the older install schema, where the install path is a `path` attribute on each
 * `matlabinstalldata` element instead of a child element, with its own version string and file
 * names. hasCurrentVersion, load and save come from InstallSerializer unchanged, so only the
 * parsing, writing and naming hooks differ. MatlabInstallManager tries this class only when the
 * current file cannot be loaded, and then saves the result in the current schema.
 */
package jaltalio;

import java.io.File;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;

import com.garravik.module.platform.Architecture;
import com.garravik.module.util.FileUtil;

/**
 * Handles legacy serialization files that predate the current InstallSerializer
 * (version 20090204).
 * This class allows us to still work with old install data files that do not
 * have the current matlabroot schema.
 *
 */
public class LegacyInstallSerializer extends InstallSerializer {

	protected LegacyInstallSerializer(MatlabInstallManager manager) {
		super(manager);
	}
	
	@Override
	protected void writeInstall(XMLStreamWriter writer, MatlabInstall install) throws XMLStreamException {
		if (install == null)
			return;
		
		writer.writeStartElement("matlabinstalldata");
		writer.writeAttribute("isAvailable", Boolean.toString(install.isAvailable()));
		
		// As in the current schema, only a true default flag is written.
		if (install.equals(manager.getDefaultInstall())) {
			writer.writeAttribute("isDefaultInstall", Boolean.toString(true));
		}
		
		// The path is made canonical before it is written, unlike the current serializer, which
		// writes the stored path as is.
		writer.writeAttribute("path", FileUtil.pathString(FileUtil.canonicalFile(install.getInstallPath())));
		// The version elements use the same layout in both schemas.
		writeRelease(writer, install.getMatlabRelease());
		writeRelease(writer, install.getSimulinkRelease());
		writer.writeEndElement();
	}

	@Override
	protected void writeRelease(XMLStreamWriter writer, MatlabVersion matlabVersion) throws XMLStreamException {
		if (matlabVersion == null)
			return;
		
		writer.writeEmptyElement("version");
		writer.writeAttribute("date", MatlabVersion.DATE_FORMAT.format(matlabVersion.getDate()));
		writer.writeAttribute("name", matlabVersion.getName());
		writer.writeAttribute("number", matlabVersion.getVersion().toString());
		writer.writeAttribute("release", matlabVersion.getRelease());
	}

	/**
	 * Version of the legacy schema.
	 */
	@Override
	public String getVersion() {
		return "20090204";
	}
	
	@Override
	public String getFileName() {
		// Legacy file names, again with a separate file for a 64-bit runtime.
		return Architecture.current() == Architecture.AMD64 ? "mi_x64.xml" : "mi.xml";
	}

	@Override
	protected MatlabInstall parseInstall(MatlabInstallManager installManager, Element element) throws ParseException {
		String matlabRoot = null;
		
		// Takes the root from the element's own path attribute, the main difference from the
		// current schema, and normalizes it through FileUtil before building the install.
		String path = element.getAttribute("path");
		if (path != null)
			matlabRoot = FileUtil.pathString(FileUtil.normalize(new File(path)));
		
		// Entries without a usable path return null, and load drops them.
		if ((matlabRoot == null) || (matlabRoot.isEmpty()))
			return null;
		
		MatlabInstall install = new MatlabInstall(new File(matlabRoot));
		install.setAvailable(Boolean.valueOf(element.getAttribute("isAvailable")).booleanValue());
		if (Boolean.valueOf(element.getAttribute("isDefaultInstall")))
			installManager.setDefaultInstall(install);
		
		// Version elements follow the same rules as in InstallSerializer.parseInstall: all four
		// attributes are required, and the name match ignores letter case.
		for (Element versionData : MatlabInstallManager.findChildren(element, "version")) {
			String name = versionData.getAttribute("name");
			String date = versionData.getAttribute("date");
			String release = versionData.getAttribute("release");
			String number = versionData.getAttribute("number");
			if (name.length() > 0 && date.length() > 0 && release.length() > 0 && number.length() > 0) {
				Date d = MatlabVersion.DATE_FORMAT.parse(date);
				SimVersion r = SimVersion.fromString(number);
				if (name.toLowerCase().equals("matlab"))
					install.setMatlabRelease(new MatlabVersion(name, release, d, r));
				else if (name.toLowerCase().equals("simulink"))
					install.setSimulinkRelease(new MatlabVersion(name, release, d, r));
			}
		}

		return install;
	}

}
