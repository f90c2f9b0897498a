/*
 * Posts the parameter map a subclass supplies to the "/data" endpoint, adds the sid from
 * LicenseState, and turns any non-200 response into an IOException.
 */
package jaltalio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class DataMessage extends Message {

	public abstract HashMap getParameters();
	
	@Override
	public void send() throws IOException {
		HttpURLConnection connection = UsageReporter.openConnection("/data");
		DataOutputStream out = new DataOutputStream(connection
				.getOutputStream());
		HashMap params = getParameters();
		// This sid replaces any "sid" entry the subclass put in the map. Every key and value must
		// be a String, or the casts below throw ClassCastException.
		params.put("sid", LicenseState.getInstance().getValue());
		Set entrySet = params.entrySet();
		for (Iterator it = entrySet.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			writeParam(out, (String) entry.getKey(), (String) entry.getValue());
		}
		out.flush();
		out.close();
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP response code: " + code);
		}
	}

}
