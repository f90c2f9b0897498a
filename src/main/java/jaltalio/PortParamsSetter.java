package jaltalio;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the parameters of a block's output port (the block's "Port" section) in MATLAB.
 */
public class PortParamsSetter {

	private static final Logger log = LoggerFactory.getLogger(PortParamsSetter.class);

	private final ChildChange port;
	/**
	 * Picks which side's value is written; the other side's value is ignored.
	 */
	private final boolean isDst;

	/**
	 * @param port the changed "Port" section
	 * @param isDst true to take the target side's values, false for the source side's
	 */
	public PortParamsSetter(ChildChange port, boolean isDst) {
		this.port = port;
		this.isDst = isDst;
	}

	/**
	 * Sets the section's parameters on the given output port of the block; returns the names of
	 * the parameters that could not be set, separated by spaces.
	 */
	public String setPortParams(MatlabConnection2 conn, String blockPath, String portNumber) {
		StringBuilder failed = new StringBuilder();
		for (AttributeChange change : (List<AttributeChange>) port.getAttributes()) {
			// A null value means that side lacks the parameter, so nothing is set for it.
			String value = isDst ? change.getTargetValue() : change.getSourceValue();
			// PortNumber and Index pick the port and are never sent as parameters.
			if (value != null && !isPortKey(change.getName())) {
				failed.append(setPortParam(conn, blockPath, portNumber, change.getName(), value));
			}
		}
		// Each failed name ends in a space; trimming gives e.g. "A B", or "" when all were set.
		return failed.toString().trim();
	}

	/**
	 * Sets the parameters of each of the block's output ports; returns the parameters that could
	 * not be set.
	 */
	public static String applyToPorts(MatlabConnection2 conn, String blockPath, List<Annotation3> ports) {
		StringBuilder failed = new StringBuilder();
		// Each parameter is set in its own eval, so one refusal does not stop the others.
		for (Annotation3 port : ports) {
			for (Object attribute : port.getAttributeNames()) {
				String name = attribute.toString();
				if (!isPortKey(name)) {
					failed.append(setPortParam(conn, blockPath, port.getPortNumber(), name,
							port.getAttribute(name).getValue().getText()));
				}
			}
		}
		return failed.toString().trim();
	}

	/**
	 * Names are compared exactly, including case.
	 */
	private static boolean isPortKey(String name) {
		return "PortNumber".equals(name) || "Index".equals(name);
	}

	/** Returns the parameter's name and a space when MATLAB refuses it, otherwise "". */
	private static String setPortParam(MatlabConnection2 conn, String blockPath, String portNumber, String name, String value) {
		try {
			// blockPath and portNumber go into the command as given, so blockPath must already be
			// a MATLAB expression such as a quoted path. The jaltalio_ph workspace variable is
			// overwritten on every call.
			conn.eval("jaltalio_ph = get_param(" + blockPath + ", 'PortHandles'); set_param(jaltalio_ph.Outport(" + portNumber
					+ "), " + StringEscaper.quote(name) + ", " + StringEscaper.quote(value) + ");");
			return "";
		} catch (MatlabException e) {
			log.warn("Unable to set port parameter " + name + " of " + blockPath, e);
			// The trailing space separates this name from the next one in the caller's list.
			return name + " ";
		}
	}
}
