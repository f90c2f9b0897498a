package jaltalio;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLStreamException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;

/**
 * An .slx package opened for reading; closing it releases the package without writing it.
 */
public class SlxPackageHandle implements AutoCloseable {
	private final OPCPackage pkg;

	private SlxPackageHandle(OPCPackage pkg) {
		this.pkg = pkg;
	}

	public static SlxPackageHandle open(FileSource file)
			throws InvalidFormatException, IOException, XMLStreamException {
		if (file instanceof ModelFile) {
			// OPCPackage.open(InputStream) reads the whole package into memory, so the stream can
			// be closed as soon as it returns.
			try (InputStream in = file.openStream()) {
				return new SlxPackageHandle(OPCPackage.open(in));
			}
		}
		// Other sources are opened from the file, read-only.
		return new SlxPackageHandle(OPCPackage.open(file, PackageAccess.READ));
	}

	public OPCPackage getPackage() {
		return pkg;
	}

	@Override
	public void close() {
		// revert releases the package without saving; close would write changes back.
		pkg.revert();
	}
}
