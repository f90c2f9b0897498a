package jaltalio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A usage message sent to the usage server by {@link UsageReporter}'s consumer thread.
 */
public abstract class Message {
	/** Queued last: tells the consumer thread to stop. It is never sent. */
	public static final Message END = new Message() {
		@Override
		public void send() throws IOException {
			// If the end marker is sent by mistake, it fails as an IOException and does not send
			// an empty request.
			throw new IOException("The end marker is not a message");
		}
	};

	private String name = getClass().getSimpleName();

	public abstract void send() throws IOException, JobException;

	public void setName(String name) {
		this.name = name;
	}

	/** The name of the message, for the log. */
	public String getText() {
		return name;
	}

	/** Writes one form parameter ("key=value&", URL-encoded) of a POST request. */
	protected static void writeParam(DataOutputStream out, String key, String value) throws IOException {
		// For example, key "a b" with value "x&y" writes "a+b=x%26y&". Every parameter, the last
		// one too, ends with "&".
		out.writeBytes(URLEncoder.encode(key, StandardCharsets.UTF_8));
		out.writeBytes("=");
		// A null value is sent as an empty value. Because the encoded text is ASCII, writeBytes,
		// which writes one byte per char, loses nothing.
		out.writeBytes(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
		out.writeBytes("&");
	}
}
