package jaltalio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identifies the user and the machine: user name, host name, host ids (the hardware addresses of
 * the network interfaces) and the machine UUID. A value that cannot be found is null.
 */
public class HostInfo {
	private static final Logger LOG = LoggerFactory.getLogger(HostInfo.class);

	private HostInfo() {
	}

	public static String getUserName() {
		return System.getProperty("user.name");
	}

	/** The user a named-user license is bound to. */
	public static String getLicenseVersion() {
		// Same value as getUserName, the user.name system property.
		return getUserName();
	}

	public static String getHostName() {
		try {
			// getLocalHost throws UnknownHostException, an IOException, when the local name cannot
			// be resolved. Null is returned then.
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			LOG.warn("Unable to read the host name", e);
			return null;
		}
	}

	/** The hardware addresses of the non-loopback network interfaces, as upper-case hex. */
	public static List<String> getHostIdentifiers() {
		List<String> ids = new ArrayList<>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Loopback interfaces and interfaces without a hardware address are skipped.
				if (!ni.isLoopback() && mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						// Two hex digits per byte with no separators, so bytes 0x0A and 0xFF give
						// "0AFF".
						sb.append(String.format("%02X", b));
					}
					ids.add(sb.toString());
				}
			}
		} catch (IOException e) {
			// On failure the ids collected so far are returned, possibly none. The list is never
			// null.
			LOG.warn("Unable to read the network interfaces", e);
		}
		return ids;
	}

	/** The first host identifier. */
	public static String getHostId() {
		List<String> ids = getHostIdentifiers();
		// Null when no interface qualifies.
		return ids.isEmpty() ? null : ids.get(0);
	}

	/** The machine id kept by the operating system (Linux: /etc/machine-id). */
	public static String getUuid() {
		Path file = Path.of("/etc/machine-id");
		try {
			// Null where the file is missing or unreadable. Surrounding whitespace, including the
			// trailing newline, is trimmed.
			return Files.isReadable(file) ? Files.readString(file).trim() : null;
		} catch (IOException e) {
			LOG.warn("Unable to read " + file, e);
			return null;
		}
	}
}
