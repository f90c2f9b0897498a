/*
 * Posts a check-in to the "/check_in" endpoint carrying the product version and the OS user name,
 * reads the whole response body, gunzips it and parses a sid out of it, then stores that sid in
 * the LicenseState singleton. send runs requestSid, then parseSid, then the store, in that order.
 * A null or empty body, a decompression or parse failure, or a null sid each end in a
 * JobException, so nothing is stored.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class CheckInMessage extends Message {

	@Override
	public void send() throws IOException, JobException {
		String sid = null;
		// A null or zero-length body is rejected here with its own message, before decompression
		// is tried.
		byte[] sidBytes = requestSid();
		if (sidBytes == null || sidBytes.length == 0)
			throw new JobException("Got empty array from server on checkIn");
		sid = parseSid(sidBytes);
		if (sid == null)
			throw new JobException("Null sid");
		// Once this value is set, MessageConsumer starts sending messages other than check-ins;
		// until then it drops them.
		LicenseState.getInstance().setValue(sid);
	}

	private byte[] requestSid() throws IOException {
		HttpURLConnection connection = UsageReporter.openConnection("/check_in");
		DataOutputStream out = new DataOutputStream(connection
				.getOutputStream());
		writeParam(out, "version", getVersion());
		writeParam(out, "user", getUserName());
		out.flush();
		out.close();
		// The body is read only after a 200; any other status becomes an IOException carrying the
		// code.
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP response code: " + code);
		}
		InputStream is = connection.getInputStream();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Util.copyStream(is, os);
		return os.toByteArray();
	}

	private static String parseSid(byte[] bytes) throws JobException {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			// The body must be gzip data, inflated through a 1024-byte buffer; any exception from
			// inflating or parsing is rewrapped as a JobException.
			InputStream is = new GZIPInputStream(bis, 1024);
			SidParser parser = new SidParser();
			parser.parse(is);
			return parser.getSid();
		} catch (Exception ex) {
			throw new JobException("Could not get sid from server", ex);
		}
	}

	private static String getVersion() {
		return SimMerge.getVersion().toString();
	}

	private static String getUserName() {
		return System.getProperty("user.name");
	}

}
