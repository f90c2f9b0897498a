package jaltalio;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ModelFileFormats determines what type of model file to open and returns the
 * appropriate ModelReader instance.
 *
 */
public class ModelFileFormats {
	private static final Logger logger = LoggerFactory.getLogger(ModelFileFormats.class);

	/**
	 * Returns an instance of a ModelReader-derived class to read the given model
	 * file.  Returns null if the format of the file could not be identified.
	 */
	public static ModelReader openModelFile(FileSource modelFile, ProgressMonitor monitor) throws IOException {
		// Null is a caller error; an unrecognized format returns null instead.
		if (modelFile == null)
			throw new IllegalArgumentException("modelFile cannot be null");

		ModelFormat format = detectFormat(modelFile);
		if (format == null)
			return null;

		switch (format) {
		case MDL:
			return new MdlModelFile(modelFile, monitor);
		case SLX:
			return new SlxModelReader(modelFile, monitor);
		case MDL_MWOPC:
			return new MwopcModelReader(modelFile, monitor);
		default:
			// Reached only if a new ModelFormat value has no reader case above.
			throw new UnsupportedOperationException(
					"Unsupported file format '" + format + "'.  File: " + modelFile.toString());
		}
	}

	/**
	 * Returns the Simulink model file version, or null if the file could not be
	 * opened as a model or does not contain a version.
	 */
	public static String getModelVersion(FileSource modelFile) throws IOException, ModelParseException {
		if (modelFile == null)
			throw new IllegalArgumentException("modelFile cannot be null");

		// Only the version is wanted, so progress is discarded.
		ModelReader reader = openModelFile(modelFile, NullCounter.INSTANCE);
		if (reader == null)
			return null;

		return reader.readVersion();
	}

	/**
	 * Examines the given model file and returns its format.  Can return null if
	 * the format could not be identified.
	 */
	public static ModelFormat detectFormat(FileSource modelFile) {
		if (modelFile == null)
			throw new IllegalArgumentException("modelFile cannot be null");

		try {
			if (hasSlxHeader(modelFile))
				return ModelFormat.SLX;
			else
				return detectMdlFormat(modelFile);
		} catch (Exception ex) {
			logger.error("Unable to identify Simulink file format", ex);
			return null;
		}
	}

	private static boolean hasSlxHeader(FileSource modelFile) throws IOException {
		// Big-endian int of the bytes 'P','K',3,4, the zip local file header that starts an SLX
		// package.
		final int OFFICE_OPEN_XML_MAGIC_COOKIE = ('P' << 24) | ('K' << 16) | 3 << 8 | 4;

	    try (InputStream s = modelFile.openStream())
	    {
	    	try (DataInputStream inp = new DataInputStream(s))
	    	{
	    		// readInt reads the first four bytes big-endian, matching the cookie's byte order.
	    		int magic = inp.readInt();
	    		return magic == OFFICE_OPEN_XML_MAGIC_COOKIE;
	    	}
	    }
	}

	private static ModelFormat detectMdlFormat(FileSource modelFile) throws IOException {
	    try (InputStream s = modelFile.openStream()) {
	        try (BufferedReader inp = new BufferedReader(new InputStreamReader(s))) {
	        	boolean isOpcPackage = false;
	        	ModelFormat format = null;
	        	
	        	String line = inp.readLine();

	        	if (line == null)
	        		return null;

	        	// Skips leading "#" comment lines; the first non-comment line must open a Model,
	        	// Library or Subsystem block.
	        	while(true) {
	        		if (line.startsWith("#")) {
	        			// The OPC marker may sit on any leading comment line before the model
	        			// block.
	        			if (line.trim().endsWith("# MathWorks OPC Text Package"))
	        				isOpcPackage = true;
	        			
	        			line = inp.readLine();
	        			// A file of only comments yields null.
	        			if (line == null)
	        				break;
	        		}
	        		else if (line.startsWith("Model {") || line.startsWith("Library {") || line.startsWith("Subsystem {")) {
    					format = isOpcPackage ? ModelFormat.MDL_MWOPC : ModelFormat.MDL;
    					break;
	        		}
	        		else {
	        			// Any other first content line means the file is not a recognized MDL.
	        			format = null;
	        			break;
	        		}
	        	}

	        	return format;
	        }
	    }
	 }
}
