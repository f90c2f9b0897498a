package jaltalio;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;

/**
 * The names of the Simulink parts an .slx package holds besides its system parts.
 */
public enum PartName {
	blockDiagram("/simulink/blockdiagram.xml"),
	bdDefaults("/simulink/bddefaults.xml"),
	windowsInfo("/simulink/windowsInfo.xml");

	public final PackagePartName partName;

	/**
	 * Part names are checked once, when the enum loads. An invalid name throws
	 * IllegalArgumentException there, which fails class initialization.
	 */
	PartName(String name) {
		try {
			this.partName = PackagingURIHelper.createPartName(name);
		} catch (InvalidFormatException e) {
			throw new IllegalArgumentException(name, e);
		}
	}
}
